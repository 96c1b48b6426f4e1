/*
 * Holds the round-end data (screen, cards, seat, count, turn step) and, whichever thread runs it,
 * hands the work to the UI thread through runOnUiThread, where the round-end UI chain begins.
 */
package com.dorlario.cardsclub;

import java.util.ArrayList;

import app.turns.Step;

class TonkRoundEndRunnable implements Runnable {

    final PlayingTonk tonk;
    final ArrayList cards;
    final int seat;
    final int count;
    final Step step;

    TonkRoundEndRunnable(PlayingTonk tonk, ArrayList cards, int seat, int count, Step step) {
        this.tonk = tonk;
        this.cards = cards;
        this.seat = seat;
        this.count = count;
        this.step = step;
    }

    @Override
    public void run() {
        tonk.runOnUiThread(new TonkRoundEndUiRunnable(this));
    }
}
