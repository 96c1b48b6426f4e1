/*
 * Half a second after the table reset, shows the win reward dialog if an ad is pending, either in
 * the static HomeScreen flag or in the stored preference.
 */
package com.dorlario.cardsclub;

import utility.GamePreferences;

class ContinueGameRunnable implements Runnable {
    final ResetTableUiRunnable resetRunnable;

    ContinueGameRunnable(ResetTableUiRunnable resetTableUiRunnable) {
        this.resetRunnable = resetTableUiRunnable;
    }

    public void run() {
        if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
            this.resetRunnable.fadeListener.scoreListener.game.showWinReward();
        }
    }
}
