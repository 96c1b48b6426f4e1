/*
 * Acts as the close listener of the scorecard shown when the round is not complete: it plays an
 * app-open ad, and GrantRewardCallback then starts a new round.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;
import utility.GamePreferences;

class GrantRewardAction extends GameEventCallbacks {
    final RoundEndTaskWithFlag task;

    GrantRewardAction(RoundEndTaskWithFlag task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        super.onStart();
        GamePreferences.getInstance().getAppOpenManager().showAd(new GrantRewardCallback(this));
    }
}
