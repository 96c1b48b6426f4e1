/*
 * Completes a flip when its second half ends. It sets the card's open state and touch handling to
 * match the side shown, then reports enabled to the callback if one is present.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import utility.GameEventCallbacks;

class FlipEndListener extends AnimatorListenerAdapter {
    final FlipAnimListener flip;

    FlipEndListener(FlipAnimListener flip) {
        this.flip = flip;
    }

    @Override
    public void onAnimationEnd(Animator animator) {

        super.onAnimationEnd(animator);
        if (flip.showBack) {
            flip.card.setIsOpen(false);
            // Only the face-down path calls clearBusy.
            flip.owner.clearBusy();
            flip.card.setOnTouchListener(null);

        }else{
            flip.card.setIsOpen(true);
            flip.card.setOnTouchListener(flip.owner.cardTouchListener);

        }

        GameEventCallbacks callback=flip.callback;
        if (callback!=null){
            callback.onEnabledChanged(true);
        }
    }
}
