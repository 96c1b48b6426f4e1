/*
 * Posted 100 ms after a meld is shown, it asks the owner to animate the meld at the index held in
 * the shared progress count. It passes the same crib flag, seat, queue and finish callback.
 */
package com.dorlario.cardsclub;

import android.util.Log;

import utility.GameUtils;

class MeldStepDelay implements Runnable {

    final MeldStepAction action;

    MeldStepDelay(MeldStepAction meldStepAction) {
        this.action=meldStepAction;
    }

    @Override
    public void run() {
        if (GameUtils.soundEnabled)
            Log.d("ShowMeldAnim__", "ShowMeldAnim 1300: ");

        action.listener.owner.animateMeldShow(action.listener.isCrib, action.listener.seat, action.listener.progress[0], (action.listener.owner.animationQueue), action.listener.onFinish);
    }
}
