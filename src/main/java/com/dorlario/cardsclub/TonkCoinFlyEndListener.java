/*
 * Handles a coin's flight animation. When the flight starts for seat 0, it adds one to a stored
 * counter and sets hasPlayed. When the flight ends, it hides the coin and schedules its removal,
 * which then triggers the coin-text refresh.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.ActivityHandler;

import utility.GamePreferences;
import utility.PrefKeys;

class TonkCoinFlyEndListener implements Animator.AnimatorListener {

    final PlayingTonk tonk;
    final int seat;
    final ImageView coinView;

    TonkCoinFlyEndListener(PlayingTonk tonk, int seat, ImageView coinView) {
        this.tonk = tonk;
        this.seat = seat;
        this.coinView = coinView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        coinView.setVisibility(View.GONE);
        // The parent is read now and passed on. With no handler, nothing is scheduled, so the
        // hidden coin stays attached and the totals are never refreshed.
        ViewGroup parent = (ViewGroup) coinView.getParent();
        ActivityHandler h = tonk.handler;
        if (h != null) h.postDelayedOrQueue(new TonkCoinViewRemoveRunnable(this, parent), 500);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (seat == 0) {
            GamePreferences.setIntByKey(PrefKeys.tonkKey, GamePreferences.getIntByKey(PrefKeys.tonkKey) + 1);
            tonk.hasPlayed = tonk.isFixedGame();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
