/*
 * Starts the meld display for a deal by scheduling MeldVisibilityRunnable 150 ms later; with no
 * handler on poker, nothing runs.
 */
package com.dorlario.cardsclub;

import app.util.ActivityHandler;

import utility.GameEventCallbacks;

class MeldSequenceStepTask extends GameEventCallbacks {
    final DealCardsTask deal;

    MeldSequenceStepTask(DealCardsTask deal) {
        this.deal = deal;
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityHandler handler = deal.poker.handler;
        if (handler != null) {
            handler.postDelayedOrQueue(new MeldVisibilityRunnable(this), 150L);
        }
    }
}
