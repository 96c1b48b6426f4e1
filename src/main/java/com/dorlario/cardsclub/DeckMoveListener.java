/*
 * Drives a flying card in two legs. When the first animation starts, the card is prepared and
 * raised above other views. When it ends, the card is sent to the left or right center open deck,
 * and the end of that flight is handled by DeckFlyListener.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import app.table.FlyingCardView;

class DeckMoveListener extends AnimatorListenerAdapter {

    final FlyingCardView card;
    final PlayingSpeed speed;
    final boolean leftSide;

    DeckMoveListener(PlayingSpeed speed, FlyingCardView flyingCardView, boolean leftSide) {
        this.speed = speed;
        this.card = flyingCardView;
        this.leftSide = leftSide;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        View targetDeck = this.leftSide ? this.speed.findViewById(R.id.ivCenterOpenDeckLeft) : this.speed.findViewById(R.id.ivCenterOpenDeckRight);
        this.card.bringToFront();
        // X and Y each get their own 400 ms animator, and the card lands a scaled 2 units above
        // the deck's top edge. Only the X animator carries the follow-up listener.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(this.card, View.X, targetDeck.getX()).setDuration(400L);
        ObjectAnimator.ofFloat(this.card, View.Y, targetDeck.getY() - BaseGameActivity.scaledSize(2)).setDuration(400L).start();
        moveX.start();
        moveX.addListener(new DeckFlyListener(this));
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.card.prepareForMove();
        this.card.bringToFront();
    }
}
