/*
 * Posted 700 ms after the crib owner's last discard, it asks the owner to move the discarded cards
 * into the crib.
 */
package com.dorlario.cardsclub;

class NextRoundTask implements Runnable {
    final DiscardEndListener discardListener;

    NextRoundTask(DiscardEndListener discardEndListener) {
        this.discardListener=discardEndListener;
    }

    @Override
    public void run() {
        discardListener.owner.moveCardsToCrib();
    }
}
