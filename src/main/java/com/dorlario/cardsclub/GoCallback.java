/*
 * After the Go point text finishes, clears the played cards and passes control to a
 * GoPointsCallback, which checks for the last card or hands the turn on.
 */
package com.dorlario.cardsclub;

import android.util.Log;

import utility.GameEventCallbacks;
import utility.GameUtils;

class GoCallback extends GameEventCallbacks {
    final PlayTurnCallback playCallback;
    GoCallback(PlayTurnCallback playCallback) {
        this.playCallback = playCallback;
    }
    public void onStart() {
        super.onStart();

        if (GameUtils.soundEnabled)
            Log.d(PlayingCribbage.logTag, "onEnd: Anim GO-2");
        playCallback.turn.cribbage.clearPlayedCards(new GoPointsCallback(this));
    }
}
