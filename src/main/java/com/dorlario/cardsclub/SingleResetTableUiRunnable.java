/*
 * The table reset reached through ScoreFlyListener. It runs the same steps as ResetTableUiRunnable
 * on the game held in this$0. A final win by the bottom seat shows the winner dialog and a rating
 * check. In every other case the point table and continue buttons come back, along with the exit
 * button when the game is over. A main-looper post then queues SingleContinueGameRunnable.
 */
package com.dorlario.cardsclub;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import utility.RateUsHelper;

class SingleResetTableUiRunnable implements Runnable {
    final SingleScoreEndListener endListener;

    SingleResetTableUiRunnable(SingleScoreEndListener singleScoreEndListener) {
        this.endListener = singleScoreEndListener;
    }

    public void run() {
        // A drawCount of -1 resets the draw counter before anything else changes.
        this.endListener.flyListener.this$0.drawCount = -1;
        if (this.endListener.flyListener.this$0.gameOver && this.endListener.flyListener.this$0.winnerSeat == PlayingGinRummy.bottomSeat) {
            this.endListener.flyListener.this$0.showWinnerDialog();
        } else {
            if (this.endListener.flyListener.this$0.gameOver) {
                PlayingGinRummy pokerGame = this.endListener.flyListener.this$0;
                View findViewById = this.endListener.flyListener.this$0.gameDialog.findViewById(R.id.btnExitGame);
                // The exit button's enabled state and visibility (0 visible, 8 gone) both follow
                // val$isUserWon.
                boolean exitEnabled = this.endListener.flyListener.val$isUserWon;
                int visibility = this.endListener.flyListener.val$isUserWon ? 0 : 8;
                pokerGame.setViewState(findViewById, exitEnabled, visibility);
            }
            PlayingGinRummy pokerGame = this.endListener.flyListener.this$0;
            pokerGame.setViewState(this.endListener.flyListener.this$0.gameDialog.findViewById(R.id.btnPointTable), true, 0);
            pokerGame = this.endListener.flyListener.this$0;
            pokerGame.setViewState(this.endListener.flyListener.this$0.continueButton, true, 0);
        }
        // The rating check shares the winner dialog's condition, so it runs only on the bottom
        // seat's final win.
        if (this.endListener.flyListener.this$0.gameOver && this.endListener.flyListener.this$0.winnerSeat == PlayingGinRummy.bottomSeat) {
            new RateUsHelper(this.endListener.flyListener.this$0).checkRateTrigger();
        }
        // A new main-looper Handler is used, so this post does not depend on delayHandler being
        // set.
        new Handler(Looper.getMainLooper()).postDelayed(new SingleContinueGameRunnable(this), 500);
    }
}
