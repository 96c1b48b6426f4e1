/*
 * Listens to an animation and, when it ends, posts a CardCountCheck through the table's
 * ActivityHandler. The start, cancel and repeat callbacks do nothing.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;

import app.util.ActivityHandler;

class CardCountListener implements Animator.AnimatorListener {
    final PlayingTonk tonk;
    final int seat;

    CardCountListener(PlayingTonk tonk, int seat) {
        this.tonk = tonk;
        this.seat = seat;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ActivityHandler handler = tonk.handler;
        // With a null handler, nothing is posted and the end event is dropped.
        if (handler != null) {
            handler.postOrQueue(new CardCountCheck(this));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
