package com.dorlario.cardsclub;

/**
 * Has no effect: it only reads values.
 */
class CardCountCheck implements Runnable {
    final CardCountListener listener;

    CardCountCheck(CardCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The seat and the bottom hand's size are read but not used.
        int seat = listener.seat;
        listener.tonk.bottomHand.size();
    }
}
