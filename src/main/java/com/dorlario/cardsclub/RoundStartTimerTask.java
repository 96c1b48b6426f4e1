/*
 * When its callback starts, it calls setCardsInteractive(1) on the game, which ends the
 * round-start sequence that StartRoundRunnable begins for seat 0.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class RoundStartTimerTask extends GameEventCallbacks {

    final StartRoundRunnable runnable;

    RoundStartTimerTask(StartRoundRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.runnable.handler.game.setCardsInteractive(1);
    }
}
