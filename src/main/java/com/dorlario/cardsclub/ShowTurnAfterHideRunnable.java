/*
 * Starts a new round with false and the captured val$nextPlayer once the dialog has hidden.
 */
package com.dorlario.cardsclub;

class ShowTurnAfterHideRunnable implements Runnable {
	final DialogHideListener listener;

	ShowTurnAfterHideRunnable(DialogHideListener dialogHideListener) {
		this.listener = dialogHideListener;
	}

	public void run() {
		this.listener.activity.startNewRound(false, this.listener.val$nextPlayer);
	}
}
