/*
 * Starts a seat's bid turn by highlighting its card, and the highlight's completion leads to the
 * delayed label refresh.
 */
package com.dorlario.cardsclub;

class BidTurnRunnable implements Runnable {
    final PlayingValratix valratix;
    final int seat;

    BidTurnRunnable(PlayingValratix valratix, int seat) {
        this.valratix = valratix;
        this.seat = seat;
    }

    @Override
    public void run() {
        this.valratix.highlightCard(this.seat, new DelayedBidCallback(this));
    }
}
