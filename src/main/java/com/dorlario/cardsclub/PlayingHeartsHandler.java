package com.dorlario.cardsclub;

import android.app.Activity;
import android.os.Message;

import app.util.ActivityHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import cards2.TrickCardView;
import utility.GameEventCallbacks;

/**
 * Handles PlayingHearts' messages: 2 starts seat "si"'s turn ("isRepeateTurn" marks seat 0's turn
 * given again while it picks its pass cards), 4 starts the next round, 14 leaves when the coins
 * cannot cover the stake and 15 goes home. Codes that match no branch are ignored.
 */
class PlayingHeartsHandler extends ActivityHandler {

    final PlayingHearts game;

    PlayingHeartsHandler(PlayingHearts playingHearts, Activity activity, String name) {
        super(activity, name);
        this.game = playingHearts;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            // Declared final outside the try so the callback below can capture them; the return in
            // the catch ensures both are assigned before use.
            final int seat;
            final boolean repeatTurn;
            try {
                // msg.obj must hold JSON text with "si" and "isRepeateTurn". A null obj throws
                // here, while bad JSON or a missing key only logs and drops the message, leaving
                // the turn unchanged.
                JSONObject json = new JSONObject(msg.obj.toString());
                seat = json.getInt("si");
                repeatTurn = json.getBoolean("isRepeateTurn");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // A repeated turn keeps the indicator where it is, so the player is not buzzed again
            // for every pass card.
            if (!repeatTurn) {
                game.setTurnIndicator(seat);
            }
            // Both branches act only from onStart, so seat 0 waits for a touch while any other
            // seat throws its chosen card immediately.
            game.animateSeatFocus(repeatTurn, seat, new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (seat == 0) {
                        // The touch listener takes a card only while a turn is pending.
                        game.hasPendingPass = true;
                        game.setThreeCardState(1);
                    } else {
                        // chooseCard sorts the list it is given, so it gets a copy of the hand.
                        TrickCardView card = game.chooseCard(new ArrayList<>(PlayingHearts.playerViews.get(seat).getHistory()), seat, game.cardStacks.size());
                        game.animateThrowCard(seat, card);
                    }
                }
            });
        } else if (msg.what == 4) {
            game.startNextRound();
        } else if (msg.what == 14) {
            // The same flag the game sets when it leaves for too few coins at the end of a game.
            HomeScreen.showAdOnResume = true;
            game.exitGame();
        } else if (msg.what == 15) {
            HomeScreen.showWinLossOnResume = true;
            game.exitGame();
        }
    }
}
