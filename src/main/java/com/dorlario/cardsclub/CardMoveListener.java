package com.dorlario.cardsclub;

import android.animation.Animator;

import app.model.Card;

import java.util.ArrayList;

/**
 * Animation listener for when a card moves to the discard area.
 * Removes the card from the player's hand and then continues the round.
 */
class CardMoveListener implements Animator.AnimatorListener {
	final PlayingRummyGold activity;
	final Card val$card;
	final int val$fromPlayer;
	final ArrayList val$userCards;

	/**
	 * i is the seat index of the player who discarded; 0 is the local user, any other value is
	 * handed to nextTurn.
	 */
	CardMoveListener(PlayingRummyGold activity, Card card, int i, ArrayList arrayList) {
		this.activity = activity;
		this.val$card = card;
		this.val$fromPlayer = i;
		this.val$userCards = arrayList;
	}

	public void onAnimationEnd(Animator animator) {
		if (this.activity.activityHandler != null) {
			this.activity.activityHandler.postDelayed(new MoveFinishedRunnable(this), 1L);
		}
	}

	public void onAnimationCancel(Animator animator) {
	}

	public void onAnimationRepeat(Animator animator) {
	}

	/**
	 * Hand removal is scheduled at the start of the move, so the hand is already updated by the
	 * time onAnimationEnd queues MoveFinishedRunnable.
	 */
	public void onAnimationStart(Animator animator) {
		if (this.activity.activityHandler != null) {
			this.activity.activityHandler.postDelayed(new CardRemoveRunnable(this), 10L);
		}
	}
}
