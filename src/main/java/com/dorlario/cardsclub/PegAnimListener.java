/*
 * First stage of a peg move: when the opening animation ends, it plays the peg sound and starts
 * the follow-up animator. That animator's end leads through PegAnimEndListener to PegCountCheck.
 * It holds the target score, the peg view and the callback used when play continues.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import app.core.rules.KukariImageView;

import utility.GameEventCallbacks;
import utility.SoundManager;

class PegAnimListener extends AnimatorListenerAdapter {
    final PlayingCribbage owner;
    final ObjectAnimator animator;
    final int score;
    final KukariImageView peg;
    final GameEventCallbacks onEnd;

    PegAnimListener(PlayingCribbage owner, ObjectAnimator animator, int score, KukariImageView peg, GameEventCallbacks onEnd) {
        super();
        this.owner=owner;
        this.animator = animator;
        this.score = score;
        this.peg = peg;
        this.onEnd = onEnd;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.playSound(SoundManager.pinMoveSound);
        animator.start();
        animator.addListener(new PegAnimEndListener(PegAnimListener.this));
    }
}
