/*
 * Posted after a non-owner seat's last discard, it finds the seat after that one and shows it the
 * crib choice.
 */
package com.dorlario.cardsclub;

class NextTurnTask implements Runnable {
    final DiscardEndListener discardListener;

    NextTurnTask(DiscardEndListener discardEndListener) {
        this.discardListener = discardEndListener;
    }

    @Override
    public void run() {
        int nextSeat = discardListener.owner.getNextPlayer(discardListener.seat);
        discardListener.owner.showCrib(nextSeat);
    }
}
