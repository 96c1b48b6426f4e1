/*
 * Runs after computePoints finishes for a batch of moves: drops the selected card from the list,
 * hides the cards still in it, then fires the caller's callback.
 */
package com.dorlario.cardsclub;

import android.util.Log;

import utility.GameEventCallbacks;
import utility.GameUtils;

class MoveCompleteCallback extends GameEventCallbacks {
    final MoveEndListener end;
    MoveCompleteCallback(MoveEndListener end) {
        this.end = end;
    }
    public void onStart() {
        super.onStart();
        end.moves.remove(end.cribbage.selectedCard);
        end.cribbage.hideCards2(end.moves);
        end.callback.onStart();
        if (GameUtils.soundEnabled)
            Log.d(PlayingCribbage.logTag, "onEnd: ON END10");

    }
}
