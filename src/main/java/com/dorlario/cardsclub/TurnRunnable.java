package com.dorlario.cardsclub;

/**
 * Runs the turn animation for a seat, then updates that seat's bid label.
 */
class TurnRunnable implements Runnable {
    /**
     * Seat index whose turn is animated; BidLabelUpdater compares it against the owner's seat
     * fields.
     */
    final int seat;
    final PlayingBidWhist owner;
    TurnRunnable(PlayingBidWhist playingBidWhist, int i) {
        this.owner = playingBidWhist;
        this.seat = i;
    }

    @Override
    public void run() {
        // The callback carries this runnable so the later steps can reach the seat and its owner.
        owner.animateCardRotation(seat, new TurnCallback(this));
    }
}
