/*
 * Runs when the score dialog is dismissed and resumes gameHandler and the static gameEvents.
 * Unlike DialogDismissEndListener, it does not check gameHandler for null.
 */
package com.dorlario.cardsclub;

import android.content.DialogInterface;

class ResumeOnDismissListener implements DialogInterface.OnDismissListener {
	final ScoreDialogListener listener;

	ResumeOnDismissListener(ScoreDialogListener scoreDialogListener) {
		this.listener = scoreDialogListener;
	}

	public void onDismiss(DialogInterface dialog) {
		this.listener.activity.gameHandler.resume();
		PlayingRummyGold.gameEvents.resume();
	}
}
