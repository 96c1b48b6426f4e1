package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.core.CardView;
import utility.GameEventCallbacks;

/**
 * Ends the move of one card onto the play pile. Every pile card is moved again when a card is
 * played; only the listener of the card just played (target) goes on: it turns the card face up,
 * tells the callback that the card has landed (onStop), and scores the card against the pile,
 * which hands play on through the callback's onStart.
 */
class DiscardAnimListener extends AnimatorListenerAdapter {
    final PlayingCribbage owner;
    final int seat;
    final CardView card;
    final CardView target;
    final GameEventCallbacks callback;
    final int position;

    DiscardAnimListener(PlayingCribbage owner, int seat, CardView card, CardView target, GameEventCallbacks callback, int position) {
        this.owner = owner;
        this.seat = seat;
        this.card = card;
        this.target = target;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Listeners of the other pile cards stop here, so each play is scored once.
        if (card != target)
            return;
        card.showFace();
        // A null callback skips the landing notice, but the card is still scored.
        if (callback != null)
            callback.onStop();
        // Runs after onStop, so the landing is reported before play is handed on.
        owner.scorePlayedCard(callback, card, seat);
    }
}
