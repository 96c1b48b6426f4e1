/*
 * Runs after the Last Card text on the non-Go path: clears the played cards, then
 * LastCardEndCallback starts the next turn from the seat after the crib owner.
 */
package com.dorlario.cardsclub;

import android.util.Log;

import utility.GameEventCallbacks;
import utility.GameUtils;

class LastCardCallback extends GameEventCallbacks {
    final PlayTurnCallback playCallback;
    LastCardCallback(PlayTurnCallback playCallback) {
        this.playCallback = playCallback;
    }
    public void onStart() {
        super.onStart();
        if (GameUtils.soundEnabled)
            Log.d(PlayingCribbage.logTag, "onEnd: Anim Last Card-11");
        playCallback.turn.cribbage.clearPlayedCards(new LastCardEndCallback(this));
    }
}
