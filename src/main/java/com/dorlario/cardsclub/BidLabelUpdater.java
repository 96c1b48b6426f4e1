/*
 * After a turn animation, starts moving cards toward the owner's active seat and then shows the
 * bid of that turn's seat's hand in the matching label. The seat is tested against the left,
 * right, top and bottom seat fields in that order, and a seat matching none of them updates no
 * label.
 */
package com.dorlario.cardsclub;

import android.widget.TextView;

class BidLabelUpdater implements Runnable {
    final TurnCallback callback;
    BidLabelUpdater(TurnCallback turnCallback) {
        this.callback = turnCallback;
    }

    @Override
    public void run() {
        // Card movement starts before any seat check, so it runs even when no label is updated.
        callback.turn.owner.animateCardsToSeat(callback.turn.owner.activeSeat);
        // Seats are compared as ints, so if two seat fields held the same number the earlier
        // branch wins. Joining the bid to an empty string turns it into label text.
        if (callback.turn.seat == callback.turn.owner.leftSeat) {
            ((TextView) callback.turn.owner.findViewById(R.id.bidLeftUser)).setText("" + callback.turn.owner.playerHands.get(Integer.valueOf(callback.turn.owner.leftSeat)).getBid());
            return;
        } else if (callback.turn.seat == callback.turn.owner.rightSeat) {
            ((TextView) callback.turn.owner.findViewById(R.id.bidRightUser)).setText("" + callback.turn.owner.playerHands.get(Integer.valueOf(callback.turn.owner.rightSeat)).getBid());
            return;
        } else if (callback.turn.seat == callback.turn.owner.topSeat) {
            ((TextView) callback.turn.owner.findViewById(R.id.bidTopUser)).setText("" + callback.turn.owner.playerHands.get(Integer.valueOf(callback.turn.owner.topSeat)).getBid());
            return;
        } else if (callback.turn.seat == callback.turn.owner.bottomSeat) {
            ((TextView) callback.turn.owner.findViewById(R.id.bidBottomUser)).setText("" + callback.turn.owner.playerHands.get(Integer.valueOf(callback.turn.owner.bottomSeat)).getBid());
            return;
        } else {
            return;
        }
    }
}
