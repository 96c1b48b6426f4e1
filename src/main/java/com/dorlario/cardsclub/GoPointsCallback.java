/*
 * Runs once the played cards are cleared after a Go. If the human and opponent hands are both
 * empty, it shows the Last Card point for the seat that played and continues to
 * GoLastCardCallback.
 */
package com.dorlario.cardsclub;

import app.core.rules.ScoreType;

import utility.GameEventCallbacks;

class GoPointsCallback extends GameEventCallbacks {
    final GoCallback goCallback;
    GoPointsCallback(GoCallback goCallback) {
        this.goCallback = goCallback;
    }
    public void onStart() {
        super.onStart();
        // No cards left in either hand
        if (goCallback.playCallback.turn.cribbage.players.get(PlayingCribbage.humanSeat).getCards().size() == 0 && goCallback.playCallback.turn.cribbage.players.get(PlayingCribbage.opponentSeat).getCards().size() == 0) {
            if (goCallback.playCallback.turn.cribbage.players.get(PlayingCribbage.humanSeat).getCards().size() == 0 && goCallback.playCallback.turn.cribbage.players.get(PlayingCribbage.opponentSeat).getCards().size() == 0)
                goCallback.playCallback.turn.cribbage.showTurnText(goCallback.playCallback.turn.seat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new GoLastCardCallback(this));
        } else {
            // Otherwise sendDirect decides whether the update goes to the seat that just played or
            // to the player after it.
            if (goCallback.playCallback.turn.sendDirect)
                goCallback.playCallback.turn.cribbage.sendPlayerUpdate(goCallback.playCallback.turn.seat);
            else
                goCallback.playCallback.turn.cribbage.sendPlayerUpdate(goCallback.playCallback.turn.cribbage.getNextPlayer(goCallback.playCallback.turn.seat));
        }
    }
}
