/*
 * When a score animation ends, waits 500 ms on gameHandler and then moves coins to the bet for
 * val$nextPlayer. Nothing is scheduled when gameHandler is null.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;

class ScoreAnimationListener implements Animator.AnimatorListener {
	final PlayingRummyGold activity;
	final int val$nextPlayer;

	ScoreAnimationListener(PlayingRummyGold activity, int i) {
		this.activity = activity;
		this.val$nextPlayer = i;
	}

	public void onAnimationCancel(Animator animator) {
	}

	public void onAnimationRepeat(Animator animator) {
	}

	public void onAnimationStart(Animator animator) {
	}

	public void onAnimationEnd(Animator animator) {
		if (this.activity.gameHandler != null) {
			this.activity.gameHandler.postDelayed(new ScoreAnimationRunnable(this), 500L);
		}
	}
}
