/*
 * Starts a new round once the app-open ad from GrantRewardAction closes, whether or not the ad
 * completed.
 */
package com.dorlario.cardsclub;

import EvdaNex.AdCallback;

class GrantRewardCallback extends AdCallback {
    final GrantRewardAction action;

    GrantRewardCallback(GrantRewardAction action) {
        this.action = action;
    }

    @Override
    public void onAdClosed(boolean completed) {
        super.onAdClosed(completed);
        this.action.task.listener.canasta.startNewRound();
    }
}
