/*
 * Resets the table after the score animation ends. On a final win by the bottom seat it shows the
 * winner dialog and may prompt for a rating. In every other case it re-enables the point table and
 * continue buttons, plus the exit button when the game is over. It finally queues
 * ContinueGameRunnable.
 */
package com.dorlario.cardsclub;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import utility.RateUsHelper;

class ResetTableUiRunnable implements Runnable {
    final ScoreFadeEndListener fadeListener;

    ResetTableUiRunnable(ScoreFadeEndListener scoreFadeEndListener) {
        this.fadeListener = scoreFadeEndListener;
    }

    public void run() {
        // Setting drawCount to -1 clears the draw counter before the next round.
        this.fadeListener.scoreListener.game.drawCount = -1;
        if (this.fadeListener.scoreListener.game.gameOver && this.fadeListener.scoreListener.game.winnerSeat == PlayingGinRummy.bottomSeat) {
            this.fadeListener.scoreListener.game.showWinnerDialog();
        } else {
            if (this.fadeListener.scoreListener.game.gameOver) {
                PlayingGinRummy pokerGame = this.fadeListener.scoreListener.game;
                View findViewById = this.fadeListener.scoreListener.game.gameDialog.findViewById(R.id.btnExitGame);
                boolean exitEnabled = this.fadeListener.scoreListener.exitEnabled;
                // The values 0 and 8 are View.VISIBLE and View.GONE, so the exit button is shown
                // and enabled only when exitEnabled is true.
                int visibility = this.fadeListener.scoreListener.exitEnabled ? 0 : 8;
                pokerGame.setViewState(findViewById, exitEnabled, visibility);
            }
            PlayingGinRummy pokerGame = this.fadeListener.scoreListener.game;
            pokerGame.setViewState(this.fadeListener.scoreListener.game.gameDialog.findViewById(R.id.btnPointTable), true, 0);
            pokerGame = this.fadeListener.scoreListener.game;
            pokerGame.setViewState(this.fadeListener.scoreListener.game.continueButton, true, 0);
        }
        // This repeats the condition above, so a rating check happens only with the winner dialog.
        if (this.fadeListener.scoreListener.game.gameOver && this.fadeListener.scoreListener.game.winnerSeat == PlayingGinRummy.bottomSeat) {
            new RateUsHelper(this.fadeListener.scoreListener.game).checkRateTrigger();
        }
        // This uses a new main-looper Handler rather than delayHandler, so the continue check runs
        // even if the game's handler has been cleared.
        new Handler(Looper.getMainLooper()).postDelayed(new ContinueGameRunnable(this), 500);
    }
}
