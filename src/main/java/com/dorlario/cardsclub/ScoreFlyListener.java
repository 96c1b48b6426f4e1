/*
 * After an earlier animation ends, shows the winner's point difference and flies that score label
 * onto the result scoreboard. If the bottom seat wins, leftScore shows left minus bottom and
 * rightScore is hidden; if the left seat wins, rightScore shows bottom minus left and leftScore is
 * hidden. The shown label moves to the scoreboard's window position over 1000 ms, and a
 * SingleScoreEndListener is attached to that set.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

class ScoreFlyListener extends AnimatorListenerAdapter {
    final PlayingGinRummy this$0;
    final TextView val$leftScore;
    final TextView val$rightScore;
    final TextView val$textResultScoreBoard;
    final boolean val$isUserWon;

    ScoreFlyListener(PlayingGinRummy playingGinRummy, TextView leftScore, TextView rightScore, TextView textResultScoreBoard, boolean isUserWon) {
        this.this$0 = playingGinRummy;
        this.val$leftScore = leftScore;
        this.val$rightScore = rightScore;
        this.val$textResultScoreBoard = textResultScoreBoard;
        this.val$isUserWon = isUserWon;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int winnerSeat = this.this$0.winnerSeat;
        int bottomSeat = PlayingGinRummy.bottomSeat;
        if (winnerSeat == bottomSeat) {
            // Example: cardPositions of 40 at the left seat and 12 at the bottom give a leftScore
            // of 28 when the bottom seat wins.
            this.val$leftScore.setText(String.valueOf(this.this$0.cardPositions[PlayingGinRummy.leftSeat] - this.this$0.cardPositions[PlayingGinRummy.bottomSeat]));
        } else if (this.this$0.winnerSeat == PlayingGinRummy.leftSeat) {
            this.val$rightScore.setText(String.valueOf(this.this$0.cardPositions[PlayingGinRummy.bottomSeat] - this.this$0.cardPositions[PlayingGinRummy.leftSeat]));
        }
        if (this.this$0.winnerSeat == bottomSeat) {
            // Any winner other than the bottom seat hides leftScore, including a winner that
            // matched neither branch above.
            this.val$rightScore.setVisibility(View.GONE);
        } else {
            this.val$leftScore.setVisibility(View.GONE);
        }
        int[] location = new int[2];
        // Window coordinates of the scoreboard become the X and Y targets for the flying label.
        this.val$textResultScoreBoard.getLocationInWindow(location);
        AnimatorSet set = new AnimatorSet();
        if (this.this$0.winnerSeat == bottomSeat) {
            set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.val$leftScore, View.X, new float[]{(float) location[0]}), ObjectAnimator.ofFloat(this.val$leftScore, View.Y, new float[]{(float) location[1]})});
            set.setDuration(1000);
            set.start();
        } else if (this.this$0.winnerSeat == PlayingGinRummy.leftSeat) {
            set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.val$rightScore, View.X, new float[]{(float) location[0]}), ObjectAnimator.ofFloat(this.val$rightScore, View.Y, new float[]{(float) location[1]})});
            set.setDuration(1000);
            set.start();
        }
        // The listener is added after start(). For a winner that is neither seat, the set never
        // starts, so no end callback follows.
        set.addListener(new SingleScoreEndListener(this));
    }
}
