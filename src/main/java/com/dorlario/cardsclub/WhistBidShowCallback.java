/*
 * Callback given to animateCardToCenter: when roundStarted fires, it schedules the bid text update
 * 300 ms later on the static delayedRunner, or does nothing if that runner is null.
 */
package com.dorlario.cardsclub;

import animation.AnimationCallback;

class WhistBidShowCallback implements AnimationCallback {

    final WhistBidShowRunnable show;

    WhistBidShowCallback(WhistBidShowRunnable show) {
        this.show = show;
    }

    @Override
    public void roundStarted() {
        if (PlayingWhist.delayedRunner != null) {
            PlayingWhist.delayedRunner.postDelayedOrQueue(new WhistBidTextRunnable(this), 300);
        }
    }
}
