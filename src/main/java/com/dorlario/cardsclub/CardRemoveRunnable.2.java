package com.dorlario.cardsclub;

import android.os.Build;
import android.util.Log;
import android.view.View;

import utility.GameUtils;

/**
 * Runs once the discard animation has started. It takes the card out of the mover's hand and hands
 * the turn on.
 */
class CardRemoveRunnable implements Runnable {
	final CardMoveListener listener;

	CardRemoveRunnable(CardMoveListener cardMoveListener) {
		this.listener = cardMoveListener;
	}

	public void run() {
		// Remove the highlight filter if present
		if (Build.VERSION.SDK_INT >= 16) {
			if (this.listener.val$card.getColorFilter() != null) {
				this.listener.val$card.clearHighlight();
			}
		}
		// The container and then the card are raised so the moving card draws above the other
		// hands while it travels.
		this.listener.activity.cardContainer.bringToFront();
		this.listener.val$card.bringToFront();
		// The card is locked and its touch listener cleared so it cannot be dragged again
		// mid-flight.
		this.listener.val$card.lockCard();
		this.listener.val$card.setOnTouchListener(null);
		if (GameUtils.soundEnabled) {
			Log.d("removecard", "card to remove " + this.listener.val$card.toString());
			Log.d("removecard", "usercards before remove " + this.listener.val$fromPlayer + " " + this.listener.val$userCards.toString());
		}
		this.listener.activity.removeCard(this.listener.val$card, this.listener.val$userCards);
		if (GameUtils.soundEnabled) {
			Log.d("removecard", "usercards after remove " + this.listener.val$fromPlayer + " " + this.listener.val$userCards.toString());
		}
		// Seat 0 waits for further input in click state 3. Other seats pass straight to nextTurn.
		if (this.listener.val$fromPlayer == 0) {
			this.listener.activity.setClickState(3);
			this.listener.activity.onUserDiscarded();
			// The initial meld hint is no longer needed once the user has discarded
			this.listener.activity.findViewById(R.id.llinitiallymeld).setVisibility(View.INVISIBLE);
		} else {
			this.listener.activity.nextTurn(this.listener.val$fromPlayer);
		}
		// Raised again because the steps above can reorder sibling views.
		this.listener.val$card.bringToFront();
	}
}
