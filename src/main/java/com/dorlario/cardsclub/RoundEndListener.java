/*
 * Listens for the end of the round-end animation and hands its game-complete flag to a
 * RoundEndTask, which builds the scorecard on the UI handler.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util.ActivityHandler;

// Shows the scorecard two seconds after the round-end animation has finished.
class RoundEndListener extends AnimatorListenerAdapter {
    final PlayingCanasta canasta;

    /**
     * Passed unchanged to the ScorecardDialog that RoundEndTask builds.
     */
    final boolean isGameComplete;

    RoundEndListener(PlayingCanasta canasta, boolean isGameComplete) {
        this.canasta = canasta;
        this.isGameComplete = isGameComplete;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        ActivityHandler handler = PlayingCanasta.uiHandler;
        // With no UI handler nothing is scheduled, so the scorecard does not appear.
        if (handler != null) {
            handler.postDelayedOrQueue(new RoundEndTask(this), 2000L);
        }

    }
}
