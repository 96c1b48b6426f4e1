package com.dorlario.cardsclub;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.table.Listener;

class ScoreAnimationRunnable implements Runnable {

    final PlayingSpeed speed;
    final boolean positive;
    final ImageView view;
    final int playerIndex;
    final long change;
    final Listener listener;

    ScoreAnimationRunnable(PlayingSpeed speed, ImageView view, boolean positive, int playerIndex, long change, final Listener listener) {
        this.speed = speed;
        this.view = view;
        this.positive = positive;
        this.playerIndex = playerIndex;
        this.change = change;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The end step is posted to the main looper because it changes views. run itself may be
        // called from any thread.
        new Handler(Looper.getMainLooper()).post(new ScoreAnimationEndRunnable(this));
    }
}
