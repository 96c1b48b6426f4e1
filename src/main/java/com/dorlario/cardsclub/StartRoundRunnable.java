/*
 * Shows seat 0's panel and animates its container, passing a RoundStartTimerTask that makes the
 * cards interactive when it starts.
 */
package com.dorlario.cardsclub;

class StartRoundRunnable implements Runnable {

    final PlayingSpadesHandler handler;

    StartRoundRunnable(PlayingSpadesHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.game.showPanelFor(0);
        this.handler.game.animateContainer(0, new RoundStartTimerTask(this));
    }
}
