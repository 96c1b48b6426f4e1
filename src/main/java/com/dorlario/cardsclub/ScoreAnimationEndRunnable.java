/*
 * Finishes a floating score animation: it removes the view, applies the change to the player's
 * score holder and notifies the optional end listener.
 */
package com.dorlario.cardsclub;

import android.view.View;
import android.view.ViewGroup;

import app.table.Listener;

class ScoreAnimationEndRunnable implements Runnable {

    final ScoreAnimationRunnable runnable;

    ScoreAnimationEndRunnable(ScoreAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.runnable.view.setVisibility(View.GONE);
        if (this.runnable.view.getParent() != null) {
            ((ViewGroup) this.runnable.view.getParent()).removeView(this.runnable.view);
        }
        ScoreAnimationRunnable scoreRunnable = this.runnable;
        // Direction comes only from positive and the amount from Math.abs(change), so positive
        // false with change 20 or -20 calls decrease(20) either way.
        if (scoreRunnable.positive) {
            PlayingSpeed.viewHolders.get(scoreRunnable.playerIndex).increase(Math.abs(scoreRunnable.change));
        } else {
            PlayingSpeed.viewHolders.get(scoreRunnable.playerIndex).decrease(Math.abs(scoreRunnable.change));
        }
        final Listener listener = runnable.endListener;
        if (listener != null) {
           listener.onShow();
        }
    }
}
