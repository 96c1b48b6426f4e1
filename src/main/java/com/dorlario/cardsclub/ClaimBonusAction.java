/*
 * Opens the immersive coin popup from the scorecard's coin button, with SaveBonusAction storing
 * its remaining seconds on close and BonusResultCallback handling a claim.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class ClaimBonusAction extends GameEventCallbacks {
    final RoundEndTask task;

    ClaimBonusAction(RoundEndTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.task.listener.canasta.activityHelper.showImmersive().setCloseListener(new SaveBonusAction(this)).setClaimListener(new BonusResultCallback(this));
    }
}
