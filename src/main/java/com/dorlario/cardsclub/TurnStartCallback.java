package com.dorlario.cardsclub;

import app.core.CardView;
import utility.GameEventCallbacks;

import java.util.ArrayList;

/**
 * Starts a seat's turn once its pulse has ended. A seat with no card that keeps the count at or
 * below 31 says go, and the next seat plays on after the go. Otherwise the human's hand is opened
 * for a card, or the computer plays its best card.
 */
class TurnStartCallback extends GameEventCallbacks {
    final MessageHandler handler;
    final int seat;

    TurnStartCallback(MessageHandler handler, int seat) {
        this.handler = handler;
        this.seat = seat;
    }

    @Override
    public void onStart() {
        super.onStart();
        PlayingCribbage owner = handler.owner;
        if (owner.hasNoPlayableCards(seat)) {
            // With nothing playable, this seat plays no card and the signal goes straight to the
            // next player.
            owner.sendPlayerSignal(owner.getNextPlayer(seat));
        } else if (seat == PlayingCribbage.humanSeat) {
            // The human seat is not played from here; its hand is opened so the player can pick a
            // card.
            owner.setHandInteractive(1);
        } else {
            ArrayList<CardView> cards = owner.players.get(seat).getCards();
            // The computer throws whichever card getBestCardToThrow picks from its current hand.
            owner.throwCard(owner.getBestCardToThrow(cards, seat), seat, false, false);
        }
    }
}
