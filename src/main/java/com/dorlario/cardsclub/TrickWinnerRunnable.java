package com.dorlario.cardsclub;

/**
 * Marks the winner of a finished trick: the winner's seat pulses and the trick cards fly to it.
 */
class TrickWinnerRunnable implements Runnable {
    private final PlayingPinochle activity;
    private final int winner;

    TrickWinnerRunnable(PlayingPinochle activity, int winner) {
        this.activity = activity;
        this.winner = winner;
    }

    @Override
    public void run() {
        // Seat 0 is bottom, 1 left, 2 top and 3 right, as the winner images are bound.
        if (winner == 0) {
            // Only seats 0 to 3 get a pulse.
            activity.cardLayer.startAnimation();
        } else if (winner == 1) {
            activity.bidLayer.startAnimation();
        } else if (winner == 2) {
            activity.meldLayer.startAnimation();
        } else if (winner == 3) {
            activity.gameSettings.startAnimation();
        }
        // The trick cards are collected for any winner value, including one with no matching
        // pulse.
        activity.animateTrickCollection(winner);
    }
}
