/*
 * Runs when a dialog's hide animation ends. It may start the next round, and it dismisses dialog
 * val$dd 3000 ms later through DismissDialogRunnable.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.app.Dialog;
import android.os.Handler;

class DialogHideListener implements Animator.AnimatorListener {
	final PlayingRummyGold activity;
	final Dialog val$dd;
	final int val$i;
	final int val$nextPlayer;

	DialogHideListener(PlayingRummyGold activity, int i, int i2, Dialog dialog) {
		this.activity = activity;
		this.val$i = i;
		this.val$nextPlayer = i2;
		this.val$dd = dialog;
	}

	public void onAnimationCancel(Animator animator) {
	}

	public void onAnimationRepeat(Animator animator) {
	}

	public void onAnimationStart(Animator animator) {
	}

	public void onAnimationEnd(Animator animator) {
		// startNewRound gets val$nextPlayer only when val$i equals cardPaddingY and gameHandler
		// exists. Otherwise this listener only schedules the dismissal.
		if (this.val$i == this.activity.cardPaddingY && this.activity.gameHandler != null) {
			this.activity.gameHandler.post(new ShowTurnAfterHideRunnable(this));
		}
		// This uses a new Handler rather than gameHandler, so dismissal is still scheduled
		// when gameHandler is null.
		new Handler().postDelayed(new DismissDialogRunnable(this), 3000);
	}
}
