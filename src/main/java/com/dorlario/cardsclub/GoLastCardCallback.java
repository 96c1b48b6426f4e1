/*
 * Runs after the Last Card text on the Go path: clears the played cards again, then
 * GoLastCardEndCallback starts the next turn.
 */
package com.dorlario.cardsclub;

import android.util.Log;

import utility.GameEventCallbacks;
import utility.GameUtils;

class GoLastCardCallback extends GameEventCallbacks {
    final GoPointsCallback goPoints;
    GoLastCardCallback(GoPointsCallback goPoints) {
        this.goPoints = goPoints;
    }
    public void onStart() {
        super.onStart();
        if (GameUtils.soundEnabled)
            Log.d(PlayingCribbage.logTag, "onEnd: Anim Last Card-11");
        goPoints.goCallback.playCallback.turn.cribbage.clearPlayedCards(new GoLastCardEndCallback(this));
    }
}
