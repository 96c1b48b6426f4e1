/*
 * Starts a new round once the app-open ad shown by CheckScoreAction closes, whether or not the ad
 * completed.
 */
package com.dorlario.cardsclub;

import EvdaNex.AdCallback;

class RewardResultCallback extends AdCallback {
    final CheckScoreAction action;

    RewardResultCallback(CheckScoreAction action) {
        this.action = action;
    }

    @Override
    public void onAdClosed(boolean completed) {
        super.onAdClosed(completed);
        this.action.task.listener.canasta.startNewRound();
    }
}
