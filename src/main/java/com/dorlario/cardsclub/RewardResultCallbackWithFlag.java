/*
 * Starts a new round once the app-open ad shown by CheckScoreActionWithFlag closes, whether or not
 * the ad completed.
 */
package com.dorlario.cardsclub;

import EvdaNex.AdCallback;

class RewardResultCallbackWithFlag extends AdCallback {
    final CheckScoreActionWithFlag action;

    RewardResultCallbackWithFlag(CheckScoreActionWithFlag action) {
        this.action = action;
    }

    @Override
    public void onAdClosed(boolean completed) {
        super.onAdClosed(completed);
        this.action.task.listener.canasta.startNewRound();
    }
}
