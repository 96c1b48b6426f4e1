/*
 * When a turn's card animation ends, queues a BidLabelUpdater for that turn 300 ms later through
 * the owner's delayedRunner, if one exists.
 */
package com.dorlario.cardsclub;

import callback.AnimationCallback;

class TurnCallback implements AnimationCallback {
    final TurnRunnable turn;
    TurnCallback(TurnRunnable turnRunnable) {
        this.turn = turnRunnable;
    }

    @Override
    public void onAnimationEnd() {
        if (turn.owner.delayedRunner != null) {
            turn.owner.delayedRunner.postDelayedOrQueue(new BidLabelUpdater(this), 300L);
        }
    }
}
