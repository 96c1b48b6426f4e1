/*
 * Delayed step that casts the owning listener's card at its index to CardView and raises it above
 * its sibling views.
 */
package com.dorlario.cardsclub;

import app.replay.CardView;

class TripeaksBringToFrontRunnable implements Runnable {
    final TripeaksStackBringFrontListener owner;

    TripeaksBringToFrontRunnable(TripeaksStackBringFrontListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((CardView) owner.cards.get(owner.index)).bringToFront();
    }
}
