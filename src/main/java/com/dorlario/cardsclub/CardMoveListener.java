package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PorterDuff;

import app.game.TrickCardView;
import app.model.Card;

import java.util.ArrayList;

/**
 * The listener of one card's move, in two tables. In rummy gold (built with the PlayingRummyGold
 * constructor) it follows a card moving to the discard area: it removes the card from the
 * player's hand and then continues the round. In spades (built with the PlayingSpades
 * constructor) it follows a card moving into the hand: its start shows the card blank and
 * touchable, and the end of the first card sorts the hand.
 */
class CardMoveListener extends AnimatorListenerAdapter {
	final PlayingRummyGold activity;
	final Card val$card;
	final int val$fromPlayer;
	final ArrayList val$userCards;

    final TrickCardView card;
    final boolean firstFlag;
    final boolean secondFlag;
    final int index;
    final PlayingSpades game;

	/**
	 * i is the seat index of the player who discarded; 0 is the local user, any other value is
	 * handed to nextTurn.
	 */
	CardMoveListener(PlayingRummyGold activity, Card card, int i, ArrayList arrayList) {
		this.activity = activity;
		this.val$card = card;
		this.val$fromPlayer = i;
		this.val$userCards = arrayList;
		this.game = null;
		this.card = null;
		this.index = 0;
		this.firstFlag = false;
		this.secondFlag = false;
	}

    CardMoveListener(PlayingSpades game, TrickCardView card, int index, boolean firstFlag, boolean secondFlag) {
        this.game = game;
        this.card = card;
        this.index = index;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.activity = null;
        this.val$card = null;
        this.val$fromPlayer = 0;
        this.val$userCards = null;
    }

	@Override
	public void onAnimationEnd(Animator animator) {
		if (game != null) {
			if (this.index == 0 && PlayingSpades.delayHandler != null) {
				PlayingSpades.delayHandler.postDelayedOrQueue(new SortCardsRunnable(this), 50);
			}
			return;
		}
		if (this.activity.gameHandler != null) {
			this.activity.gameHandler.postDelayed(new MoveFinishedRunnable(this), 1L);
		}
	}

	/**
	 * Hand removal is scheduled at the start of the move, so the hand is already updated by the
	 * time onAnimationEnd queues MoveFinishedRunnable.
	 */
	@Override
	public void onAnimationStart(Animator animator) {
		if (game != null) {
			// The face is blanked and touch handling is attached when the card starts moving.
			// Cards with temp suit 3 are also tinted green.
			this.card.showBlank();
			this.card.setOnTouchListener(this.game.cardTouchListener);
			if (this.card.getTempSuitInt() == 3) {
				this.card.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
			}
			return;
		}
		if (this.activity.gameHandler != null) {
			this.activity.gameHandler.postDelayed(new CardRemoveRunnable(this), 10L);
		}
	}
}
