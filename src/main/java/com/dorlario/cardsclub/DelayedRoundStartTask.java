/*
 * Runnable queued after the exit ad closes; running it starts the next round.
 */
package com.dorlario.cardsclub;

class DelayedRoundStartTask implements Runnable {
    final AfterAdExitCallback this$1;

    DelayedRoundStartTask(AfterAdExitCallback afterAdExitCallback) {
        this.this$1 = afterAdExitCallback;
    }

    public void run() {
        this.this$1.this$0.game.startRound();
    }
}
