/*
 * 200 ms after a move animation ends, advances the turn, but only when a card was moved and no
 * bonus type is set, with -1 meaning none.
 */
package com.dorlario.cardsclub;

class DelayedTurnStartRunnable implements Runnable {
    final MoveAnimationListener listener;

    DelayedTurnStartRunnable(MoveAnimationListener moveAnimationListener) {
        this.listener = moveAnimationListener;
    }

    public void run() {
        if (this.listener.cardIndex != -1 && this.listener.game.bonusType == -1) {
            this.listener.game.advanceTurnAfterDelay();
        }
    }
}
