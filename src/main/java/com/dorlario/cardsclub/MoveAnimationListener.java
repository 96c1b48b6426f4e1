/*
 * Handles the end of a card move animation. It tidies an opponent's hand and then posts
 * DelayedTurnStartRunnable to carry on the turn.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MoveAnimationListener extends AnimatorListenerAdapter {
    final PlayingGinRummy game;
    final int cardIndex;
    final int targetSeat;

    MoveAnimationListener(PlayingGinRummy pokerGame, int cardIndex, int targetSeat) {
        this.game = pokerGame;
        this.cardIndex = cardIndex;
        this.targetSeat = targetSeat;
    }

    public void onAnimationEnd(Animator animation) {
        // Only opponents' hands are rearranged, over 150 ms. A cardIndex of -1 means no card was
        // moved, and in that case nothing is rearranged and no turn advances.
        if (this.cardIndex != -1 && this.targetSeat != PlayingGinRummy.bottomSeat) {
            this.game.rearrangeHand(this.cardIndex, 150, null);
        }
        if (this.game.delayHandler != null) {
            this.game.delayHandler.postDelayed(new DelayedTurnStartRunnable(this), 200);
        }
    }
}
