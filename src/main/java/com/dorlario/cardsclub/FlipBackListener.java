/*
 * Swaps the card's face when the first half of a flip ends, at the moment the card is edge-on; the
 * other callbacks are empty.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;

class FlipBackListener implements Animator.AnimatorListener {
    final CardFlipListener flipListener;

    FlipBackListener(CardFlipListener cardFlipListener) {
        this.flipListener=cardFlipListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // With a null delayed runner the face is left unchanged.
        if (flipListener.owner.delayedRunner != null) {
            flipListener. card.flipFace();
        }

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
