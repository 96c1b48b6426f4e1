package com.dorlario.cardsclub;

import android.app.Activity;
import android.os.Message;

import app.util.ActivityHandler;

import org.json.JSONException;
import org.json.JSONObject;

import cards3.TrickCardView;
import utility.GameEventCallbacks;

/**
 * Handles PlayingPinochle's messages: 2 gives the turn to seat "si", 4 deals the next hand of the
 * game, 5 starts a new game and 17 starts the tricks once the melds popup is closed. Codes that
 * match no branch are ignored.
 */
class PlayingPinochleHandler extends ActivityHandler {

    final PlayingPinochle game;

    PlayingPinochleHandler(PlayingPinochle playingPinochle, Activity activity, String name) {
        super(activity, name);
        this.game = playingPinochle;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            final int seat;
            try {
                // msg.obj holds a JSON text such as {"si":2}. If it cannot be read, the stack
                // trace is printed and the message is dropped, so no seat gets the turn.
                seat = new JSONObject(msg.obj.toString()).getInt("si");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            game.selectSeatToggle(seat);
            // The turn begins once the seat's pulse starts. Seat 0 waits for the user's touch;
            // every other seat throws its chosen card at once.
            game.pulseContainer(seat, new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (seat == 0) {
                        // Mode 1 lets the touch listener take a card and lights the playable ones.
                        game.setCardSelectionMode(1);
                    } else {
                        TrickCardView card = game.getBestCardToThrow(PlayingPinochle.playerHands.get(seat).getCards(), seat);
                        game.throwCard(seat, card);
                    }
                }
            });
        } else if (msg.what == 4) {
            // startNewDeal moves the dealer on and clears the table, and the badge follows the new
            // dealer; the bet is taken once a game, so the new hand is only built and dealt.
            game.startNewDeal();
            game.updateDealerIcon();
            game.buildDeck();
            game.layoutHand();
        } else if (msg.what == 5) {
            game.startGame();
        } else if (msg.what == 17) {
            // From here a touched card is thrown rather than picked for passing, and the bid winner
            // leads the first trick.
            game.autoPlay = true;
            game.currentTrick = game.currentBidSeat;
            // Bid seat 0 gives 3, and bid seat 2 gives 1: the seat before the bid winner, with 0
            // wrapping round to 3.
            game.maxRounds = game.currentBidSeat == 0 ? 3 : game.currentBidSeat - 1;
            // Sent only after autoPlay, currentTrick and maxRounds are all set.
            game.sendStateUpdate();
        }
    }
}
