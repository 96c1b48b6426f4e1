/*
 * Removes the hidden coin view from the parent captured at animation end, then schedules the
 * coin-text refresh 50 ms later.
 */
package com.dorlario.cardsclub;

import android.view.ViewGroup;

import app.util.ActivityHandler;

class TonkCoinViewRemoveRunnable implements Runnable {

    final TonkCoinFlyEndListener flyEnd;
    final ViewGroup parent;

    TonkCoinViewRemoveRunnable(TonkCoinFlyEndListener flyEnd, ViewGroup parent) {
        this.flyEnd = flyEnd;
        this.parent = parent;
    }

    @Override
    public void run() {
        // A null parent makes removeView throw; the exception is printed and the refresh is still
        // scheduled.
        try {
            parent.removeView(flyEnd.coinView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityHandler h = flyEnd.tonk.handler;
        if (h != null) h.postDelayedOrQueue(new TonkCoinTextRefreshRunnable(this), 50);
    }
}
