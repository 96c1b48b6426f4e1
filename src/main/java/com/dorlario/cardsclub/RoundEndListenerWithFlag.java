/*
 * Listens for the end of the round-end animation and hands both its flags to a
 * RoundEndTaskWithFlag, which picks one of two scorecards on the UI handler.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util.ActivityHandler;

// Shows the scorecard two seconds after the round-end animation has finished.
class RoundEndListenerWithFlag extends AnimatorListenerAdapter {
    final PlayingCanasta canasta;

    /**
     * True gives a scorecard with new-game and home buttons; false gives one whose close button
     * plays an ad and starts the next round.
     */
    final boolean isRoundComplete;

    final boolean isGameComplete;

    RoundEndListenerWithFlag(PlayingCanasta canasta, boolean isRoundComplete, boolean isGameComplete) {
        this.canasta = canasta;
        this.isRoundComplete = isRoundComplete;
        this.isGameComplete = isGameComplete;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        ActivityHandler handler = PlayingCanasta.uiHandler;
        // With no UI handler nothing is scheduled and no scorecard appears.
        if (handler != null) {
            handler.postDelayedOrQueue(new RoundEndTaskWithFlag(this), 2000L);
        }

    }
}
