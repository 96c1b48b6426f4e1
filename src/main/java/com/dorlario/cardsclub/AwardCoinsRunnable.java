/*
 * Called 1000 ms after seat 0 wins its coins; calls showWinDialog with val$winPlayer and the
 * activity's cardPaddingY.
 */
package com.dorlario.cardsclub;

class AwardCoinsRunnable implements Runnable {
	final CoinAnimationListener listener;

	AwardCoinsRunnable(CoinAnimationListener coinAnimationListener) {
		this.listener = coinAnimationListener;
	}

	public void run() {
		this.listener.activity.showWinDialog(this.listener.val$winPlayer, this.listener.activity.cardPaddingY);
	}
}
