/*
 * Serves as the coin popup's close listener for ClaimPlainBonusAction, writing
 * MagicCoinPopup.remainingSeconds to preferences through setPlTomTime on update.
 */
package com.dorlario.cardsclub;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import utility.GamePreferences;

class SavePlainBonusAction extends BaseListener {
    final ClaimPlainBonusAction action;

    SavePlainBonusAction(ClaimPlainBonusAction action) {
        this.action = action;
    }

    @Override
    public void onUpdate() {
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }
}
