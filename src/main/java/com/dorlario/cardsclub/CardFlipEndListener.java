/*
 * Fires when the first half of a card flip ends. It turns val$c to its other face while the card
 * is edge-on, then calls bringToFront on each card in player val$j's hand, in list order, reading
 * the hand from the static players again on every pass.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;

import app.model.Card;

class CardFlipEndListener implements Animator.AnimatorListener {
	final CardFlipRunnable runnable;

	CardFlipEndListener(CardFlipRunnable cardFlipRunnable) {
		this.runnable = cardFlipRunnable;
	}

	public void onAnimationCancel(Animator animation) {
	}

	public void onAnimationRepeat(Animator animation) {
	}

	public void onAnimationStart(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
		this.runnable.listener.val$c.flipFace();
		for (int k = 0; k < PlayingRummyGold.players.get(Integer.valueOf(this.runnable.listener.val$j)).getCards().size(); k++) {
			((Card) PlayingRummyGold.players.get(Integer.valueOf(this.runnable.listener.val$j)).getCards().get(k)).bringToFront();
		}
	}
}
