/*
 * Starts the next turn with the player after the crib owner, the same ending the Go path reaches
 * through GoLastCardEndCallback.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class LastCardEndCallback extends GameEventCallbacks {
    final LastCardCallback lastCard;
    LastCardEndCallback(LastCardCallback lastCard) {
        this.lastCard = lastCard;
    }
    public void onStart() {
        super.onStart();
        lastCard.playCallback.turn.cribbage.nextTurn(lastCard.playCallback.turn.cribbage.getNextPlayer(lastCard.playCallback.turn.cribbage.cribOwner), true);
    }
}
