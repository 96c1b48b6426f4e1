package com.dorlario.cardsclub;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import utility.GameUtils;

/**
 * Removes the card view after its move, then either refreshes the discard area or fires
 * endCallback, never both.
 * Made from a CardMoveListener (Rummy Gold), runDiscard takes its place:
 * Runs once the discard animation has started. It takes the card out of the mover's hand and hands
 * the turn on.
 */
class CardRemoveRunnable implements Runnable {
    final CardMoveRunnable move;
	final CardMoveListener listener;
    CardRemoveRunnable(CardMoveRunnable move) {
        this.move = move;
        this.listener = null;
    }

	CardRemoveRunnable(CardMoveListener cardMoveListener) {
		this.listener = cardMoveListener;
		this.move = null;
	}

    public void run() {
        if (listener != null) {
            runDiscard();
            return;
        }
        move.cardImage.setVisibility(View.GONE);
        // getParent() can return null, so removeView would throw; the catch below absorbs that and
        // skips the follow-up step.
        ViewGroup parent = (ViewGroup) move.cardImage.getParent();
        try {
            parent.removeView(move.cardImage);

            if (move.refresh) {
                // With no delayedRunner the refresh is dropped and endCallback is not called
                // either.
                if (move.cribbage.delayedRunner != null)
                    move.cribbage.delayedRunner.postDelayedOrQueue(new RefreshRunnable(this), 200);
            } else if (move.endCallback != null)
                move.endCallback.onStart();
        } catch (Exception e) { e.printStackTrace(); }
    }

	/** Rummy Gold: the run of a CardRemoveRunnable made from a CardMoveListener. */
	private void runDiscard() {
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
		this.listener.activity.removeCardFromList(this.listener.val$card, this.listener.val$userCards);
		if (GameUtils.soundEnabled) {
			Log.d("removecard", "usercards after remove " + this.listener.val$fromPlayer + " " + this.listener.val$userCards.toString());
		}
		// Seat 0 waits for further input in click state 3 and its hand is laid out again; another
		// seat's hand is laid out again (the turn passes when the discard animation ends).
		if (this.listener.val$fromPlayer == 0) {
			this.listener.activity.setClickState(3);
			this.listener.activity.dealBottomHand();
			// The initial meld hint is no longer needed once the user has discarded
			this.listener.activity.findViewById(R.id.llinitiallymeld).setVisibility(View.INVISIBLE);
		} else {
			this.listener.activity.rearrangeCards(this.listener.val$fromPlayer);
		}
		// Raised again because the steps above can reorder sibling views.
		this.listener.val$card.bringToFront();
	}
}
