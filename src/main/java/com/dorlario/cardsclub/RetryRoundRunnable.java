/*
 * Second meld attempt in a three-player game. It schedules the result screen after 2000 ms on
 * success, or almost at once after 10 ms on failure.
 */
package com.dorlario.cardsclub;

class RetryRoundRunnable implements Runnable {
    final DelayedRoundRunnable roundRunnable;

    RetryRoundRunnable(DelayedRoundRunnable delayedRoundRunnable) {
        this.roundRunnable = delayedRoundRunnable;
    }

    public void run() {
        if (this.roundRunnable.showRefsRunnable.game.tryMeldSelected()) {
            this.roundRunnable.showRefsRunnable.game.scheduleShowResult(2000, this.roundRunnable.showRefsRunnable.exitEnabled, this.roundRunnable.showRefsRunnable.scoreView);
        } else {
            this.roundRunnable.showRefsRunnable.game.scheduleShowResult(10, this.roundRunnable.showRefsRunnable.exitEnabled, this.roundRunnable.showRefsRunnable.scoreView);
        }
    }
}
