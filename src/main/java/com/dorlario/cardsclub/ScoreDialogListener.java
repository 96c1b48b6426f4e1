/*
 * Runs when the score dialog's animation ends. It closes dialog val$ftr, calls onResume, and
 * decides what comes next only when val$winPlayer equals cardPaddingX. If a next player exists,
 * seat val$i's coin gain is animated toward that player. If findNextPlayer returns -1, a new round
 * starts instead.
 */
package com.dorlario.cardsclub;

import android.app.Dialog;
import android.view.animation.Animation;

class ScoreDialogListener implements Animation.AnimationListener {
	final PlayingRummyGold activity;
	final Dialog val$ftr;
	final int val$i;
	final int val$winPlayer;

	ScoreDialogListener(PlayingRummyGold activity, Dialog dialog, int i, int i2) {
		this.activity = activity;
		this.val$ftr = dialog;
		this.val$winPlayer = i;
		this.val$i = i2;
	}

	public void onAnimationEnd(Animation animation) {
		// Attached before dismiss() so that the resume calls run on this dismissal.
		this.val$ftr.setOnDismissListener(new ResumeOnDismissListener(this));

		this.activity.openDialogs.remove(this.val$ftr);
		this.val$ftr.dismiss();
		this.activity.onResume();
		if (this.val$winPlayer == this.activity.cardPaddingX) {
			int nextPlayer = this.activity.findNextPlayer();
			if (nextPlayer != -1) {
				if (this.activity.gameHandler != null) {
					this.activity.gameHandler.post(new ShowRoundTurnRunnable(this, nextPlayer));
				}
			} else if (this.activity.gameHandler != null) {
				this.activity.gameHandler.post(new PromptNextTurnRunnable(this));
			}
		}
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
