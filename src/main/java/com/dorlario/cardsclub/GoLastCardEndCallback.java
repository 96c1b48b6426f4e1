/*
 * Ends the Go and Last Card sequence by starting the next turn with the player after the crib
 * owner, passing true to nextTurn.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class GoLastCardEndCallback extends GameEventCallbacks {
    final GoLastCardCallback goLast;
    GoLastCardEndCallback(GoLastCardCallback goLast) {
        this.goLast = goLast;
    }
    public void onStart() {
        super.onStart();
        goLast.goPoints.goCallback.playCallback.turn.cribbage.nextTurn(goLast.goPoints.goCallback.playCallback.turn.cribbage.getNextPlayer(goLast.goPoints.goCallback.playCallback.turn.cribbage.cribOwner), true);
    }
}
