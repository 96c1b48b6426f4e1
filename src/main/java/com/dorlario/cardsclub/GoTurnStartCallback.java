package com.dorlario.cardsclub;

import app.core.CardView;
import utility.GameEventCallbacks;

import java.util.ArrayList;

import app.core.rules.ScoreType;

/**
 * Starts the turn of the seat that plays on after the other seat said go. If it has no card that
 * fits either, it pegs the go point, the pile is cleared and the next seat leads. Otherwise the
 * human plays a card with the go pending (isDiscarding), or the computer plays its best card: it
 * keeps the turn while another card still fits, and takes the go point after its last fitting
 * card.
 */
class GoTurnStartCallback extends GameEventCallbacks {
    final MessageHandler handler;
    final int seat;

    GoTurnStartCallback(MessageHandler handler, int seat) {
        this.handler = handler;
        this.seat = seat;
    }

    @Override
    public void onStart() {
        super.onStart();
        final PlayingCribbage owner = handler.owner;
        if (owner.hasNoPlayableCards(seat)) {
            owner.showTurnText(seat, ScoreType.Go.getPoint(), "Point For GO", "+1 pts!", new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    owner.clearPlayedCards(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The seat after this one leads the new pile.
                            owner.sendPlayerUpdate(owner.getNextPlayer(seat));
                        }
                    });
                }
            });
        } else if (seat == PlayingCribbage.humanSeat) {
            owner.isDiscarding = true;
            owner.setHandInteractive(1);
        } else {
            ArrayList<CardView> cards = owner.players.get(seat).getCards();
            CardView card = owner.getBestCardToThrow(cards, seat);
            // Count after the chosen card. With cardPoints 20 and a 5 it is 25, so a 6 still fits
            // (31) and a 7 does not.
            int count = owner.cardPoints + card.getPointRank();
            boolean anotherFits = false;
            for (CardView other : cards) {
                // Compared by identity, so only the chosen card itself is skipped.
                if (other != card && count + other.getPointRank() <= 31)
                    anotherFits = true;
            }
            // If no further card fits, the computer takes the go point; if another fits, it keeps
            // the turn.
            owner.throwCard(card, seat, !anotherFits, anotherFits);
        }
    }
}
