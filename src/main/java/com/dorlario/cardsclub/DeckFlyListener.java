/*
 * Schedules a DealAfterAnimRunnable 200 ms after a card's flight onto an open deck ends.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DeckFlyListener extends AnimatorListenerAdapter {

    final DeckMoveListener move;

    DeckFlyListener(DeckMoveListener move) {
        this.move = move;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only right-side flights continue the deal, and nothing is posted while gameHandler is
        // null.
        if (!this.move.leftSide && move.speed.gameHandler != null) {
            move.speed.gameHandler.postDelayedOrQueue(new DealAfterAnimRunnable(this), 200);
        }
    }
}
