/*
 * When the interstitial ad finishes, clears the table and shows the base pile, base stack and
 * stack counter views again. It then queues a RoundLabelUpdater 1500 ms later, which prepares and
 * labels the next round.
 */
package com.dorlario.cardsclub;

import android.view.View;

import EvdaNex.AdCallback;

class AfterAdRoundStartCallback extends AdCallback {
    final GameMessageHandler this$0;

    AfterAdRoundStartCallback(GameMessageHandler gameMessageHandler) {
        this.this$0 = gameMessageHandler;
    }

    @Override
    public void onAdFinished(boolean isFinished) {
        super.onAdFinished(isFinished);
        this.this$0.game.clearTable(true);
        this.this$0.game.findViewById(R.id.ivBasePile).setVisibility(View.VISIBLE);
        this.this$0.game.findViewById(R.id.ivBaseStack).setVisibility(View.VISIBLE);
        this.this$0.game.findViewById(R.id.tvStackCounter).setVisibility(View.VISIBLE);
        this.this$0.game.gameHandler.postDelayedOrQueue(new RoundLabelUpdater(this), 1500);
    }
}
