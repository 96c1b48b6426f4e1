/*
 * Handles the completed-round scorecard's home button: sets HomeScreen.showRewardOnResume, then
 * leaves the game through exitGame.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class ShowHomeActionWithFlag extends GameEventCallbacks {
    final RoundEndTaskWithFlag task;

    ShowHomeActionWithFlag(RoundEndTaskWithFlag task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        super.onStart();
        HomeScreen.showRewardOnResume = true;
        this.task.listener.canasta.exitGame();
    }
}
