/*
 * Brings the centre card at index to the front so it draws above the others, then animates it to
 * the centre with a callback that leads to the bid label update for seat.
 */
package com.dorlario.cardsclub;

import app.scoring.TrickCardView;

class WhistBidShowRunnable implements Runnable {

    final PlayingWhist whist;
    final int index;
    final int seat;

    WhistBidShowRunnable(PlayingWhist whist, int index, int seat) {
        this.whist = whist;
        this.index = index;
        this.seat = seat;
    }

    @Override
    public void run() {
        ((TrickCardView) whist.centerCardViews.get(index)).bringToFront();
        whist.animateCardToCenter(index, new WhistBidShowCallback(this));
    }
}
