/*
 * Runs when the score texts finish their first animation. It writes the winner's gain into that
 * seat's text and hides the other seat texts. It then flies the winner's text over one second to
 * the scoreboard text's window position. ScoreFadeEndListener picks up from there, so these two
 * listeners and the game object share the same four TextViews.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

class ScoreTextAnimListener extends AnimatorListenerAdapter {
    final PlayingGinRummy game;
    final boolean exitEnabled;
    final TextView bottomText;
    final TextView leftText;
    final TextView rightText;
    final TextView targetText;

    /**
     * The text views are taken in order: bottom, left, right, then the scoreboard target.
     */
    ScoreTextAnimListener(PlayingGinRummy pokerGame, TextView textView, TextView textView2, TextView textView3, TextView textView4, boolean exitEnabled) {
        this.game = pokerGame;
        this.bottomText = textView;
        this.leftText = textView2;
        this.rightText = textView3;
        this.targetText = textView4;
        this.exitEnabled = exitEnabled;
    }

    public void onAnimationEnd(Animator animation) {
        if (this.game.winnerSeat == PlayingGinRummy.bottomSeat) {
            // The gain is the sum of each other seat's cardPositions value minus the winner's.
            // With bottom 10, left 25 and right 40, bottom wins (40-10)+(25-10) = 45.
            this.bottomText.setText("" + (((this.game.cardPositions[PlayingGinRummy.rightSeat] - this.game.cardPositions[PlayingGinRummy.bottomSeat]) + (this.game.cardPositions[PlayingGinRummy.leftSeat] - this.game.cardPositions[PlayingGinRummy.bottomSeat]))));
        } else if (this.game.winnerSeat == PlayingGinRummy.leftSeat) {
            this.leftText.setText("" + (((this.game.cardPositions[PlayingGinRummy.rightSeat] - this.game.cardPositions[PlayingGinRummy.leftSeat]) + (this.game.cardPositions[PlayingGinRummy.bottomSeat] - this.game.cardPositions[PlayingGinRummy.leftSeat]))));
        } else if (this.game.winnerSeat == PlayingGinRummy.rightSeat) {
            this.rightText.setText("" + (((this.game.cardPositions[PlayingGinRummy.leftSeat] - this.game.cardPositions[PlayingGinRummy.rightSeat]) + (this.game.cardPositions[PlayingGinRummy.bottomSeat] - this.game.cardPositions[PlayingGinRummy.rightSeat]))));
        }
        // A winner seat matching none of the three seats leaves every text visible.
        if (this.game.winnerSeat == PlayingGinRummy.bottomSeat) {
            this.leftText.setVisibility(View.GONE);
            this.rightText.setVisibility(View.GONE);
        } else if (this.game.winnerSeat == PlayingGinRummy.leftSeat) {
            this.bottomText.setVisibility(View.GONE);
            this.rightText.setVisibility(View.GONE);
        } else if (this.game.winnerSeat == PlayingGinRummy.rightSeat) {
            this.bottomText.setVisibility(View.GONE);
            this.leftText.setVisibility(View.GONE);
        }
        int[] loc = new int[2];
        // The target's window coordinates are used as absolute X and Y for the moving text.
        this.targetText.getLocationInWindow(loc);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animX;
        ObjectAnimator animY;
        if (this.game.winnerSeat == PlayingGinRummy.bottomSeat) {
            animX = ObjectAnimator.ofFloat(this.bottomText, View.X, new float[]{(float) loc[0]});
            animY = ObjectAnimator.ofFloat(this.bottomText, View.Y, new float[]{(float) loc[1]});
        } else if (this.game.winnerSeat == PlayingGinRummy.leftSeat) {
            animX = ObjectAnimator.ofFloat(this.leftText, View.X, new float[]{(float) loc[0]});
            animY = ObjectAnimator.ofFloat(this.leftText, View.Y, new float[]{(float) loc[1]});
        } else {
            animX = ObjectAnimator.ofFloat(this.rightText, View.X, new float[]{(float) loc[0]});
            animY = ObjectAnimator.ofFloat(this.rightText, View.Y, new float[]{(float) loc[1]});
        }
        set.playTogether(new Animator[]{animX, animY});
        set.setDuration(1000).start();
        set.addListener(new ScoreFadeEndListener(this));
    }
}
