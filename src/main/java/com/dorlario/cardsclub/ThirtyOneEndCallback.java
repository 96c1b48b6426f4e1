package com.dorlario.cardsclub;

import app.core.CardView;
import utility.GameEventCallbacks;

/**
 * Runs after the thirty-one points are pegged: pairs and runs of the same card are still scored,
 * then the pile is cleared so that the count starts again from 0 before play goes on.
 */
class ThirtyOneEndCallback extends GameEventCallbacks {
    final PlayingCribbage owner;
    final GameEventCallbacks callback;
    final CardView card;
    final int seat;

    ThirtyOneEndCallback(PlayingCribbage owner, GameEventCallbacks callback, CardView card, int seat) {
        this.owner = owner;
        this.callback = callback;
        this.card = card;
        this.seat = seat;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Scoring runs first. The pile is cleared only from its callback, so the count goes back
        // to 0 after this card's pairs and runs are pegged.
        owner.scoreCardSequence(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                // The outer callback is passed on to clearPlayedCards rather than run here.
                owner.clearPlayedCards(callback);
            }
        }, card, seat);
    }
}
