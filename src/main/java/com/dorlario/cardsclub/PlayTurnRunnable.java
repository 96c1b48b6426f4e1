/*
 * Deferred task for one played card: when run, animates the card from its seat to the discard pile
 * with a PlayTurnCallback that reads seat, isGo and sendDirect to decide what follows.
 */
package com.dorlario.cardsclub;

import app.core.CardView;

class PlayTurnRunnable implements Runnable {
    final PlayingCribbage cribbage;
    final int seat;
    final boolean isGo, sendDirect;
    final CardView card;
    PlayTurnRunnable(PlayingCribbage cribbage, int seat, boolean isGo, boolean sendDirect, CardView card) {
        this.cribbage = cribbage;
        this.seat = seat;
        this.isGo = isGo;
        this.sendDirect = sendDirect;
        this.card = card;
    }
    public void run() {
        cribbage.animateDiscardToPile(seat, new PlayTurnCallback(this), card);
    }
}
