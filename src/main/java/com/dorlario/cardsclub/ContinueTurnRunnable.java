/*
 * Starts a new round with true and val$winPlayer after a winner other than seat 0.
 */
package com.dorlario.cardsclub;

class ContinueTurnRunnable implements Runnable {
	final CoinAnimationListener listener;

	ContinueTurnRunnable(CoinAnimationListener coinAnimationListener) {
		this.listener = coinAnimationListener;
	}

	public void run() {
		this.listener.activity.startNewRound(true, this.listener.val$winPlayer);
	}
}
