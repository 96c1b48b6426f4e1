/*
 * Half a second after the melds are shown, tries to meld the selected cards and schedules the
 * result screen.
 */
package com.dorlario.cardsclub;

class DelayedRoundRunnable implements Runnable {
    final ShowPlayerRefsRunnable showRefsRunnable;

    DelayedRoundRunnable(ShowPlayerRefsRunnable showPlayerRefsRunnable) {
        this.showRefsRunnable = showPlayerRefsRunnable;
    }

    public void run() {
        if (this.showRefsRunnable.game.tryMeldSelected()) {
            // In a three-player game a successful meld gets a second try through
            // RetryRoundRunnable two seconds later. Otherwise the result is shown after 2000 ms.
            if (PlayingGinRummy.playerCount == PlayingGinRummy.threePlayers) {
                if (this.showRefsRunnable.game.delayHandler != null) {
                    this.showRefsRunnable.game.delayHandler.postDelayed(new RetryRoundRunnable(this), 2000);
                }
            } else {
                this.showRefsRunnable.game.scheduleShowResult(2000, this.showRefsRunnable.exitEnabled, this.showRefsRunnable.scoreView);
            }
        } else {
            // A failed meld shows the result sooner, after 1000 ms.
            this.showRefsRunnable.game.scheduleShowResult(1000, this.showRefsRunnable.exitEnabled, this.showRefsRunnable.scoreView);
        }
    }
}
