/*
 * Runs once dialog val$dd has been dismissed. It resumes gameHandler if it exists and then always
 * resumes the static gameEvents.
 */
package com.dorlario.cardsclub;

import android.content.DialogInterface;

class DialogDismissEndListener implements DialogInterface.OnDismissListener {
	final DismissDialogRunnable parent;

	DialogDismissEndListener(DismissDialogRunnable dismissDialogRunnable) {
		this.parent = dismissDialogRunnable;
	}

	public void onDismiss(DialogInterface dialog) {
		if (this.parent.listener.activity.gameHandler != null) {
			this.parent.listener.activity.gameHandler.resume();
		}
		PlayingRummyGold.gameEvents.resume();
	}
}
