package com.dorlario.cardsclub;

/**
 * Moves coins to the bet for the seat chosen when the listener was built.
 */
class ScoreAnimationRunnable implements Runnable {
	final ScoreAnimationListener listener;

	ScoreAnimationRunnable(ScoreAnimationListener scoreAnimationListener) {
		this.listener = scoreAnimationListener;
	}

	public void run() {
		this.listener.activity.animateCoinsToBet(this.listener.val$nextPlayer);
	}
}
