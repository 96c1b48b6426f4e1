/*
 * After the base callback, it resets the round, builds a shuffled deck and advances the turn,
 * whatever the success flag says.
 */
package com.dorlario.cardsclub;

class ResultListener extends EvdaNex.AdCallback {

    final PlayingSpadesHandler handler;

    ResultListener(PlayingSpadesHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(boolean success) {
        super.onResult(success);
        this.handler.game.resetRound();
        this.handler.game.createShuffledDeck();
        this.handler.game.advanceTurn();
    }
}
