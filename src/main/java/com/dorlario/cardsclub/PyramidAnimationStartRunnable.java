/*
 * Runnable that starts the prepared Pyramid deal AnimatorSet and attaches an end listener which
 * receives this runnable as its owner.
 */
package com.dorlario.cardsclub;

import android.animation.AnimatorSet;

import utility.GameEventCallbacks;

// Starts the deal animation and cleans up the dealt cards once it ends.
class PyramidAnimationStartRunnable implements Runnable {
    final SolitairePyramidPlaying playing;
    final AnimatorSet animatorSet;
    final GameEventCallbacks callback;

    PyramidAnimationStartRunnable(SolitairePyramidPlaying playing, AnimatorSet animatorSet,
            GameEventCallbacks callback) {
        this.playing = playing;
        this.animatorSet = animatorSet;
        this.callback = callback;
    }

    @Override
    public void run() {
        animatorSet.start();
        // The listener reads playing and callback through this owner, and callback may be null
        // because the listener checks it before use.
        animatorSet.addListener(new PyramidAnimationEndListener(this));
    }
}
