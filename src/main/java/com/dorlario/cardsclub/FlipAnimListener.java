/*
 * Bridges the two halves of a card flip. When the first animator ends, the card's face is swapped
 * and then flipAnimator is started. A FlipEndListener attached to it finishes the flip using this
 * object's owner, card, side and callback.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import cards4.PlayingCardView;

import utility.GameEventCallbacks;

class FlipAnimListener extends AnimatorListenerAdapter {
    final SolitairePlaying owner;
    final PlayingCardView card;
    final ObjectAnimator flipAnimator;
    /**
     * True turns the card face down and closes it; false shows the front and opens it.
     */
    final boolean showBack;
    final GameEventCallbacks callback;

    FlipAnimListener(SolitairePlaying owner, boolean showBack, PlayingCardView card, ObjectAnimator flipAnimator, GameEventCallbacks callback)
    {
        this.owner = owner;
        this.showBack = showBack;
        this.card = card;
        this.flipAnimator = flipAnimator;
        this.callback=callback;
    }

    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        if (showBack)
        {
            card.showBack();
        } else
        {
            card.showFront();
        }
        flipAnimator.start();
        flipAnimator.addListener(new FlipEndListener(FlipAnimListener.this));
    }

}
