/*
 * Listens to one card animation among several, each listener holding its own index into a shared
 * moves list. Only the listener whose index is the last position acts, so points are computed once
 * per batch and MoveCompleteCallback carries on afterwards.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import java.util.ArrayList;

import utility.GameEventCallbacks;
import utility.GameUtils;

class MoveEndListener extends AnimatorListenerAdapter {
    final PlayingCribbage cribbage;
    final int index;
    final ArrayList moves;
    final int turn;
    final GameEventCallbacks callback;
    MoveEndListener(PlayingCribbage cribbage, int index, ArrayList moves, int turn, GameEventCallbacks callback) {
        this.cribbage = cribbage;
        this.index = index;
        this.moves = moves;
        this.turn = turn;
        this.callback = callback;
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // With three moves only index 2 passes; if moves changes size before the animations end, a
        // different listener or none may match.
        if (index == moves.size() - 1) {
            if (GameUtils.soundEnabled)
                Log.d(PlayingCribbage.logTag,"USER_TURN_START: MOVE");
            cribbage.computePoints(moves, turn, new MoveCompleteCallback(this), false);
        }
    }
}
