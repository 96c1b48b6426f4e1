/*
 * After the interstitial ad closes, sets the game's round flags to true, false, false and queues a
 * round start 1500 ms later through the game's handler.
 */
package com.dorlario.cardsclub;

import EvdaNex.AdCallback;

class AfterAdExitCallback extends AdCallback {
    final GameMessageHandler this$0;

    AfterAdExitCallback(GameMessageHandler gameMessageHandler) {
        this.this$0 = gameMessageHandler;
    }

    @Override
    public void onAdFinished(boolean isFinished) {
        super.onAdFinished(isFinished);
        this.this$0.game.setRoundFlags(true, false, false);
        this.this$0.game.gameHandler.postDelayedOrQueue(new DelayedRoundStartTask(this), 1500);
    }
}
