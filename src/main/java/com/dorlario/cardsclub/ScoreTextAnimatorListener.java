package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import utility.GameEventCallbacks;

/**
 * Takes over a score message once its pop has ended: after a short hold the message shrinks and
 * fades on its way to the seat's score area (loc, in window coordinates), is removed from the
 * table, and only then is the callback told.
 */
class ScoreTextAnimatorListener extends AnimatorListenerAdapter {
    final PlayingCribbage owner;
    final FrameLayout text;
    final int[] loc;
    final GameEventCallbacks onDone;
    final int seat;

    ScoreTextAnimatorListener(PlayingCribbage owner, FrameLayout text, int[] loc, GameEventCallbacks onDone, int seat) {
        this.owner = owner;
        this.text = text;
        this.loc = loc;
        this.onDone = onDone;
        this.seat = seat;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        int[] from = new int[2];
        // from is where the message now sits. Adding the gap to loc to the current translation
        // ends it on loc: at x 300 with loc 40 and no translation, it ends at -260.
        text.getLocationInWindow(from);
        AnimatorSet out = new AnimatorSet();
        out.playTogether(
                ObjectAnimator.ofFloat(text, View.TRANSLATION_X, text.getTranslationX() + loc[0] - from[0]),
                ObjectAnimator.ofFloat(text, View.TRANSLATION_Y, text.getTranslationY() + loc[1] - from[1]),
                ObjectAnimator.ofFloat(text, View.SCALE_X, 1f, 0.3f),
                ObjectAnimator.ofFloat(text, View.SCALE_Y, 1f, 0.3f),
                ObjectAnimator.ofFloat(text, View.ALPHA, 1f, 0f));
        // Holds for 700 ms, then moves, shrinks to 0.3 and fades out over 400 ms.
        out.setStartDelay(700);
        out.setDuration(400);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The message may already be off the table; only a view that still has a parent is
                // removed.
                if (text.getParent() != null)
                    ((ViewGroup) text.getParent()).removeView(text);
                // onDone is optional and is told only after the message is gone.
                if (onDone != null)
                    onDone.onStart();
            }
        });
        out.start();
    }
}
