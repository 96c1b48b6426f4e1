/*
 * Delayed step that casts the owning listener's card at its index to SolitaireCardView and raises
 * it above its sibling views.
 */
package com.dorlario.cardsclub;

import app.solitaire.SolitaireCardView;

class PyramidBringToFrontRunnable implements Runnable {
    final PyramidStackBringFrontListener owner;

    PyramidBringToFrontRunnable(PyramidStackBringFrontListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((SolitaireCardView) owner.cards.get(owner.index)).bringToFront();
    }
}
