/*
 * Starts a fresh round with false and -1 when the score dialog finds no next player.
 */
package com.dorlario.cardsclub;

class PromptNextTurnRunnable implements Runnable {
	final ScoreDialogListener listener;

	PromptNextTurnRunnable(ScoreDialogListener scoreDialogListener) {
		this.listener = scoreDialogListener;
	}

	public void run() {
		this.listener.activity.startNewRound(false, -1);
	}
}
