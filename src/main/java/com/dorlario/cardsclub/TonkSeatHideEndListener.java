/*
 * Listens to a card's animation at a seat. The card turns visible and gets onShown as the
 * animation starts; when it ends, a stack refresh is posted that acts only after the last card of
 * seat 1.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.view.View;

import app.util.ActivityHandler;

import java.util.ArrayList;

import cardtable.Card;

class TonkSeatHideEndListener implements Animator.AnimatorListener {

    final PlayingTonk tonk;

    final Card card;
    final int seat;
    final int index;
    final ArrayList cards;

    TonkSeatHideEndListener(PlayingTonk tonk, Card card, int seat, int index, ArrayList cards) {
        this.tonk = tonk;
        this.card = card;
        this.seat = seat;
        this.index = index;
        this.cards = cards;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ActivityHandler h = tonk.handler;
        // With no handler, the refresh is skipped.
        if (h != null) h.postOrQueue(new TonkStackRefreshRunnable(this));
    }

    @Override
    public void onAnimationStart(Animator animator) {
        card.setVisibility(View.VISIBLE);
        card.onShown();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
