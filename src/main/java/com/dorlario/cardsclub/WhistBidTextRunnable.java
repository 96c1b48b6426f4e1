/*
 * Collects the trick for the current seat, then writes the score of the player at the given seat
 * into that seat's bid label.
 */
package com.dorlario.cardsclub;

import android.widget.TextView;

class WhistBidTextRunnable implements Runnable {

    final WhistBidShowCallback callback;

    WhistBidTextRunnable(WhistBidShowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // collectTrick runs before the score is read, so any change it makes is already reflected
        // in the label.
        callback.show.whist.collectTrick(callback.show.whist.currentSeat);
        // Seats are compared left, right, top, then bottom; the first match wins, and a seat
        // matching none leaves every label unchanged.
        if (callback.show.seat == PlayingWhist.leftSeat) {
            ((TextView) callback.show.whist.findViewById(R.id.bidLeftUser)).setText(PlayingWhist.seatPlayers.get(PlayingWhist.leftSeat).getScore() + "");
        } else if (callback.show.seat == PlayingWhist.rightSeat) {
            ((TextView) callback.show.whist.findViewById(R.id.bidRightUser)).setText(PlayingWhist.seatPlayers.get(PlayingWhist.rightSeat).getScore() + "");
        } else if (callback.show.seat == PlayingWhist.topSeat) {
            ((TextView) callback.show.whist.findViewById(R.id.bidTopUser)).setText(PlayingWhist.seatPlayers.get(PlayingWhist.topSeat).getScore() + "");
        } else if (callback.show.seat == PlayingWhist.bottomSeat)
            ((TextView) callback.show.whist.findViewById(R.id.bidBottomUser)).setText(PlayingWhist.seatPlayers.get(PlayingWhist.bottomSeat).getScore() + "");
    }
}
