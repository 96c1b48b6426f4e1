/*
 * Plays the winning-hand sound and lays out the winning cards as a CardHand on the board. It then
 * schedules the winner check at 300 ms and the turn advance at 800 ms.
 */
package com.dorlario.cardsclub;

import app.util.ActivityHandler;

import cardtable.CardHand;
import utility.SoundManager;

class TonkRoundEndUiRunnable implements Runnable {

    final TonkRoundEndRunnable roundEnd;

    TonkRoundEndUiRunnable(TonkRoundEndRunnable roundEnd) {
        this.roundEnd = roundEnd;
    }

    @Override
    public void run() {
        roundEnd.tonk.playSound(SoundManager.winnerHandSound);
        // Created for its side effects on the board
        new CardHand(roundEnd.tonk.board, roundEnd.tonk, roundEnd.cards, roundEnd.seat, roundEnd.count);
        ActivityHandler h = roundEnd.tonk.handler;
        // Both delays count from this moment, so the turn step runs about 500 ms after the winner
        // check.
        if (h != null) h.postDelayedOrQueue(new TonkRoundEndWinnerRunnable(this), 300);
        ActivityHandler h2 = roundEnd.tonk.handler;
        if (h2 != null) h2.postDelayedOrQueue(new TonkDealFinishRunnable(this), 800);
    }
}
