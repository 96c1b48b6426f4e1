/*
 * When the highlight animation completes, posts a BidLabelRefresh 300 ms later through the
 * activity handler. If there is no handler, the label is never refreshed.
 */
package com.dorlario.cardsclub;

import anim.AnimationCallback;

import app.util.ActivityHandler;

class DelayedBidCallback implements AnimationCallback {
    final BidTurnRunnable turn;

    DelayedBidCallback(BidTurnRunnable turn) {
        this.turn = turn;
    }

    @Override
    public void onComplete() {
        ActivityHandler activityHandler = this.turn.valratix.uiHandler;
        if (activityHandler != null) {
            activityHandler.postDelayedOrQueue(new BidLabelRefresh(this), 300L);
        }
    }
}
