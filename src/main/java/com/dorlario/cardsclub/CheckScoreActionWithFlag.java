/*
 * Runs when the new-game button on the completed-round scorecard from RoundEndTaskWithFlag is
 * pressed, and either leaves the game or plays an app-open ad before a new round.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;
import utility.GamePreferences;

class CheckScoreActionWithFlag extends GameEventCallbacks {
    final RoundEndTaskWithFlag task;

    CheckScoreActionWithFlag(RoundEndTaskWithFlag task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When startTime exceeds the stored coin count, the home screen is flagged and no ad or
        // round follows.
        if (this.task.listener.canasta.startTime > GamePreferences.getCoins()) {
            HomeScreen.showWinLossOnResume = true;
            this.task.listener.canasta.exitGame();
        } else {
            GamePreferences.getInstance().getAppOpenManager().showAd(new RewardResultCallbackWithFlag(this));
        }

    }
}
