/*
 * Starts a new bid round on the handler's game when its callback starts, and PlayingSpadesHandler
 * hands it to offerBidOrRedeal.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class RefreshTableTask extends GameEventCallbacks {

    final PlayingSpadesHandler handler;

    RefreshTableTask(PlayingSpadesHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.handler.game.startBidRound();
    }
}
