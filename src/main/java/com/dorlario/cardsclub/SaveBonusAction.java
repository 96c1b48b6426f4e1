/*
 * Serves as the coin popup's close listener for ClaimBonusAction, writing
 * MagicCoinPopup.remainingSeconds to preferences through setPlTomTime on update.
 */
package com.dorlario.cardsclub;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import utility.GamePreferences;

class SaveBonusAction extends BaseListener {
    final ClaimBonusAction action;

    SaveBonusAction(ClaimBonusAction action) {
        this.action = action;
    }

    @Override
    public void onUpdate() {
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }
}
