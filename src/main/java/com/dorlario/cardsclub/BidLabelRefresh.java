/*
 * Runs once a delayed bid callback fires. It sweeps the trick cards of the current seat, then
 * writes the seat layout count into the bid label of the seat whose turn triggered it.
 */
package com.dorlario.cardsclub;

import android.widget.TextView;

class BidLabelRefresh implements Runnable {
    final DelayedBidCallback callback;

    BidLabelRefresh(DelayedBidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The sweep uses valratix.currentSeat, which need not equal turn.seat, while the label
        // chosen below follows turn.seat.
        this.callback.turn.valratix.sweepTrickCards(this.callback.turn.valratix.currentSeat);
        // A seat matching none of the four constants gets no label update. Prefixing "" turns the
        // count into text for setText.
        if (this.callback.turn.seat == PlayingValratix.SEAT_LEFT) {
            ((TextView) this.callback.turn.valratix.findViewById(R.id.bidLeftUser)).setText("" + PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_LEFT).getCount());
        } else if (this.callback.turn.seat == PlayingValratix.SEAT_RIGHT) {
            ((TextView) this.callback.turn.valratix.findViewById(R.id.bidRightUser)).setText("" + PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_RIGHT).getCount());
        } else if (this.callback.turn.seat == PlayingValratix.SEAT_TOP) {
            ((TextView) this.callback.turn.valratix.findViewById(R.id.bidTopUser)).setText("" + PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_TOP).getCount());
        } else if (this.callback.turn.seat == PlayingValratix.SEAT_BOTTOM) {
            ((TextView) this.callback.turn.valratix.findViewById(R.id.bidBottomUser)).setText("" + PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_BOTTOM).getCount());
        }
    }
}
