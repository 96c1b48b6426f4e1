/*
 * Half a second after the single-opponent table reset, shows the win reward if either ad-pending
 * flag is set.
 */
package com.dorlario.cardsclub;

import utility.GamePreferences;

class SingleContinueGameRunnable implements Runnable {
    final SingleResetTableUiRunnable resetRunnable;

    SingleContinueGameRunnable(SingleResetTableUiRunnable singleResetTableUiRunnable) {
        this.resetRunnable = singleResetTableUiRunnable;
    }

    public void run() {
        if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
            this.resetRunnable.endListener.flyListener.this$0.showWinReward();
        }
    }
}
