package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PorterDuff;

import app.game.TrickCardView;

class CardMoveListener extends AnimatorListenerAdapter {

    final TrickCardView card;
    final boolean firstFlag;
    final boolean secondFlag;
    final int index;
    final PlayingSpades game;


    CardMoveListener(PlayingSpades game, TrickCardView card, int index, boolean firstFlag, boolean secondFlag) {
        this.game = game;
        this.card = card;
        this.index = index;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.index == 0 && PlayingSpades.delayHandler != null) {
            PlayingSpades.delayHandler.postDelayedOrQueue(new SortCardsRunnable(this), 50);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The face is blanked and touch handling is attached when the card starts moving. Cards
        // with temp suit 3 are also tinted green.
        this.card.showBlank();
        this.card.setOnTouchListener(this.game.cardTouchListener);
        if (this.card.getTempSuitInt() == 3) {
            this.card.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
        }
    }
}
