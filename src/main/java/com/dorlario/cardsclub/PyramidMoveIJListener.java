/*
 * Animator listener for an IJ pair move. When the animation starts it turns off input on the game
 * screen. When it ends it gives a PyramidMoveIJTask to the shared delayed runner, and that task
 * flies the stored first and second cards onward.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.solitaire.SolitaireCardView;
import app.util.ActivityHandler;

// Blocks input while the pair animates, then settles both cards shortly after it ends.
class PyramidMoveIJListener extends AnimatorListenerAdapter {
    final SolitairePyramidPlaying playing;
    final SolitaireCardView first;
    final SolitaireCardView second;

    PyramidMoveIJListener(SolitairePyramidPlaying playing, SolitaireCardView first, SolitaireCardView second) {
        this.playing = playing;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The runner is a static field read at end time, and if it is null the task is dropped and
        // neither card moves on.
        ActivityHandler runner = SolitairePyramidPlaying.delayedRunner;
        if (runner != null) {
            runner.postDelayedOrQueue(new PyramidMoveIJTask(this), 100L);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        playing.isInputEnabled = false;
    }
}
