package com.dorlario.cardsclub;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.table.Listener;

/**
 * Moves coins to the bet for the seat chosen when the listener was built.
 * <p>
 * Speed builds it with the score badge instead: run then ends the badge's animation, see
 * ScoreAnimationEndRunnable.
 */
class ScoreAnimationRunnable implements Runnable {
	final ScoreAnimationListener listener;

    final PlayingSpeed speed;
    final boolean positive;
    final ImageView view;
    final int playerIndex;
    final long change;
    final Listener endListener;

	ScoreAnimationRunnable(ScoreAnimationListener scoreAnimationListener) {
		this.listener = scoreAnimationListener;
		this.speed = null;
		this.view = null;
		this.positive = false;
		this.playerIndex = 0;
		this.change = 0;
		this.endListener = null;
	}

    ScoreAnimationRunnable(PlayingSpeed speed, ImageView view, boolean positive, int playerIndex, long change, final Listener listener) {
        this.listener = null;
        this.speed = speed;
        this.view = view;
        this.positive = positive;
        this.playerIndex = playerIndex;
        this.change = change;
        this.endListener = listener;
    }

	public void run() {
		if (this.listener != null) {
		this.listener.activity.animateCoinsToBet(this.listener.val$nextPlayer);
			return;
		}
        // The end step is posted to the main looper because it changes views. run itself may be
        // called from any thread.
        new Handler(Looper.getMainLooper()).post(new ScoreAnimationEndRunnable(this));
	}
}
