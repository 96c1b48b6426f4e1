/*
 * Listens to a card's animation at a seat. The card becomes visible and gets onShown at start; at
 * the end, a BaseStackRefreshRunnable built from this listener is posted through the handler.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.view.View;

import app.util.ActivityHandler;

import java.util.ArrayList;

import cardtable.Card;
import utility.SoundManager;

class TonkSeatShowEndListener implements Animator.AnimatorListener {

    final PlayingTonk tonk;

    final Card card;
    final int seat;
    final int index;
    final ArrayList cards;

    TonkSeatShowEndListener(PlayingTonk tonk, Card card, int seat, int index, ArrayList cards) {
        this.tonk = tonk;
        this.card = card;
        this.seat = seat;
        this.index = index;
        this.cards = cards;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // At seat 2 the sound stops on the second-to-last card: with five cards, that is index 3.
        if (seat == 2 && index == (cards.size() - 2)) {
            SoundManager.getInstance(tonk).stopSound();
        }
        ActivityHandler h = tonk.handler;
        // With no handler, no refresh is posted.
        if (h != null) h.postOrQueue(new BaseStackRefreshRunnable(this));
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
