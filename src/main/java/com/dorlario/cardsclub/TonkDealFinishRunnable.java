/*
 * Runs 800 ms after the round-end UI step and advances the turn Step it was given by calling
 * process.
 */
package com.dorlario.cardsclub;

class TonkDealFinishRunnable implements Runnable {

    final TonkRoundEndUiRunnable ui;

    TonkDealFinishRunnable(TonkRoundEndUiRunnable ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        ui.roundEnd.step.process();
    }
}
