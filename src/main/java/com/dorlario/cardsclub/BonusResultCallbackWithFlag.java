/*
 * Handles a claim from the coin popup that ClaimBonusActionWithFlag opens on a completed round: it
 * plays the coin sound, shows the claimed amount as floating text and advances the stored magic
 * index.
 */
package com.dorlario.cardsclub;

import app.ui.MagicCoinPopup;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

class BonusResultCallbackWithFlag implements MagicCoinPopup.ClaimCallback {
    final ClaimBonusActionWithFlag action;

    BonusResultCallbackWithFlag(ClaimBonusActionWithFlag action) {
        this.action = action;
    }

    @Override
    public void onClaim(int coins, boolean doubled) {
        action.task.listener.canasta.playSound(SoundManager.coinSound);
        action.task.listener.canasta.showFloatingText("+" + GameUtils.formatCompact((long) coins), (long) coins, 0, true);
        // The index cycles 0, 1, 2, 3 and back, so 1 becomes 2 and 3 becomes 0.
        if (GamePreferences.getSetMagicIndex() == 3) {
            GamePreferences.setMagicIndex(0);
        } else {
            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
        }

    }
}
