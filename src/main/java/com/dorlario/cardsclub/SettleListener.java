/*
 * Listens to a settling card animation. On start it posts ClearAndRedraw and on end it posts
 * SettleRound, each through the table's ActivityHandler and each skipped when that handler is
 * null. Both runnables read the seat and card view held here.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util.ActivityHandler;

import cardtable.Card;

class SettleListener extends AnimatorListenerAdapter {
    final PlayingTonk tonk;
    final int seat;
    final Card cardView;

    SettleListener(PlayingTonk tonk, int seat, Card cardView) {
        this.tonk = tonk;
        this.seat = seat;
        this.cardView = cardView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ActivityHandler handler = tonk.handler;
        if (handler != null) {
            handler.postOrQueue(new SettleRound(this));
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ActivityHandler handler = tonk.handler;
        if (handler != null) {
            handler.postOrQueue(new ClearAndRedraw(this));
        }
    }
}
