/*
 * Opens the immersive coin popup from the scorecard shown when the round is not complete, with
 * SavePlainBonusAction storing remaining seconds on close and PlainBonusResultCallback handling a
 * claim.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class ClaimPlainBonusAction extends GameEventCallbacks {
    final RoundEndTaskWithFlag task;

    ClaimPlainBonusAction(RoundEndTaskWithFlag task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.task.listener.canasta.activityHelper.showImmersive().setCloseListener(new SavePlainBonusAction(this)).setClaimListener(new PlainBonusResultCallback(this));
    }
}
