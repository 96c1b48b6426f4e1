package com.dorlario.cardsclub;

import android.animation.Animator;

import app.model.Card;

/**
 * i is the card's position and counter the number of cards. j is the key of the player in players,
 * and card is the one card that should flip.
 */
class CardFlipListener implements Animator.AnimatorListener {
	final PlayingRummyGold activity;
	final Card val$c;
	final Card val$card;
	final int val$counter;
	final int val$i;
	final int val$j;

	CardFlipListener(PlayingRummyGold activity, int i, int i2, int i3, Card card, Card card2) {
		this.activity = activity;
		this.val$i = i;
		this.val$counter = i2;
		this.val$j = i3;
		this.val$c = card;
		this.val$card = card2;
	}

	public void onAnimationCancel(Animator animation) {
	}

	public void onAnimationRepeat(Animator animation) {
	}

	public void onAnimationStart(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
		// Posting with a 1 ms delay lets the flip start after the current animation callback
		// returns.
		if (this.activity.activityHandler != null) {
			this.activity.activityHandler.postDelayed(new CardFlipRunnable(this), 1L);
		}
	}
}
