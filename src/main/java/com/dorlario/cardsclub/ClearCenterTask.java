/*
 * Starts a center-clearing AnimatorSet for a SolitairePlaying screen and attaches a
 * ClearCenterListener to it. That listener reads this task's owner and its optional
 * GameEventCallbacks when the set ends.
 */
package com.dorlario.cardsclub;

import android.animation.AnimatorSet;

import utility.AnimationEndCallback;
import utility.GameEventCallbacks;

class ClearCenterTask implements Runnable {
    final SolitairePlaying owner;
    final AnimatorSet set;
    final GameEventCallbacks callback;

    ClearCenterTask(SolitairePlaying owner, AnimatorSet set, GameEventCallbacks callback) {
        this.owner = owner;
        this.set = set;
        this.callback = callback;
    }

    /**
     * For callers that wait for onComplete: the end of the clear reaches them as onComplete().
     */
    ClearCenterTask(SolitairePlaying owner, AnimatorSet set, final AnimationEndCallback end) {
        // A null end callback becomes a null GameEventCallbacks, so the listener skips notifying
        // anyone.
        this(owner, set, end == null ? null : new GameEventCallbacks() {
            @Override
            public void onStart() {
                end.onComplete();
            }
        });
    }

    @Override
    public void run() {
        set.start();
        set.addListener(new ClearCenterListener(this));
    }
}
