/*
 * Posted with a delay of 200 after a card is removed with refresh set, and rebuilds the discard
 * area.
 */
package com.dorlario.cardsclub;

class RefreshRunnable implements Runnable {
    final CardRemoveRunnable remove;
    RefreshRunnable(CardRemoveRunnable remove) {
        this.remove = remove;
    }
    public void run() {
        remove.move.cribbage.setupDiscardArea();
    }
}
