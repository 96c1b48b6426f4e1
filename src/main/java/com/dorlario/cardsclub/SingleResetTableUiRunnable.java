package com.dorlario.cardsclub;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import utility.RateUsHelper;

/**
 * Ends the ScoreFlyListener score display. It either shows the winner dialog or re-enables the
 * dialog buttons, then may offer a reward.
 */
class SingleResetTableUiRunnable implements Runnable {
    final SingleScoreEndListener endListener;

    SingleResetTableUiRunnable(SingleScoreEndListener singleScoreEndListener) {
        this.endListener = singleScoreEndListener;
    }

    public void run() {
        // drawCount -1 clears any draw state before the next round.
        this.endListener.flyListener.game.drawCount = -1;
        // The winner dialog appears only when the game is over and the bottom seat won.
        if (this.endListener.flyListener.game.gameOver && this.endListener.flyListener.game.winnerSeat == PlayingGinRummy.bottomSeat) {
            this.endListener.flyListener.game.showWinnerDialog();
        } else {
            if (this.endListener.flyListener.game.gameOver) {
                PlayingGinRummy pokerGame = this.endListener.flyListener.game;
                View findViewById = this.endListener.flyListener.game.gameDialog.findViewById(R.id.btnExitGame);
                boolean exitEnabled = this.endListener.flyListener.exitEnabled;
                // Values 0 and 8 are View.VISIBLE and View.GONE, chosen by exitEnabled.
                int visibility = this.endListener.flyListener.exitEnabled ? 0 : 8;
                pokerGame.setViewVisibleEnabled(findViewById, exitEnabled, visibility);
            }
            PlayingGinRummy pokerGame = this.endListener.flyListener.game;
            pokerGame.setViewVisibleEnabled(this.endListener.flyListener.game.gameDialog.findViewById(R.id.btnPointTable), true, 0);
            pokerGame = this.endListener.flyListener.game;
            pokerGame.setViewVisibleEnabled(this.endListener.flyListener.game.continueButton, true, 0);
        }
        if (this.endListener.flyListener.game.gameOver && this.endListener.flyListener.game.winnerSeat == PlayingGinRummy.bottomSeat) {
            new RateUsHelper(this.endListener.flyListener.game).checkRateTrigger();
        }
        // The main-looper Handler is used so the reward check runs even when delayHandler is null.
        new Handler(Looper.getMainLooper()).postDelayed(new SingleContinueGameRunnable(this), 500);
    }
}
