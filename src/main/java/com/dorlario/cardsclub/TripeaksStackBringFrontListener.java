/*
 * Start listener that hands a TripeaksBringToFrontRunnable to a Handler on the calling thread's
 * looper, so the raise happens later rather than inside the start callback.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import java.util.ArrayList;

// Raises the card at the given index to the front, staggered by its index.
class TripeaksStackBringFrontListener extends AnimatorListenerAdapter {
    final SolitaireTripeaksPlaying playing;
    final ArrayList cards;
    final int index;

    /**
     * The raw list is read only when the runnable fires, so index must still be in range then and
     * that element must be a CardView.
     */
    TripeaksStackBringFrontListener(SolitaireTripeaksPlaying playing, ArrayList cards, int index) {
        this.playing = playing;
        this.cards = cards;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The delay is index × 50 ms, so index 0 runs on a later pass of the looper and index 3
        // waits 150 ms, and higher indexes therefore end up on top.
        new Handler().postDelayed(new TripeaksBringToFrontRunnable(this), index * 50);
    }
}
