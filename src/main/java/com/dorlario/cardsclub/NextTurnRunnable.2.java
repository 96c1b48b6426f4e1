package com.dorlario.cardsclub;

class NextTurnRunnable implements Runnable {

    final PlayingSpadesHandler handler;

    NextTurnRunnable(PlayingSpadesHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Moves to the next entry in bidOrder before asking that seat to bid.
        this.handler.game.bidIndex++;
        this.handler.game.nextBidTurn();
    }
}
