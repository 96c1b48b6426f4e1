/*
 * Opens the score card, passing the game-over flag together with the bonus points and move index
 * that AddWinningsRunnable was created with.
 */
package com.dorlario.cardsclub;

class DelayedResultRunnable implements Runnable {
    final AddWinningsRunnable winningsRunnable;

    DelayedResultRunnable(AddWinningsRunnable addWinningsRunnable) {
        this.winningsRunnable = addWinningsRunnable;
    }

    public void run() {
        this.winningsRunnable.game.showScoreCard(this.winningsRunnable.game.gameOver, this.winningsRunnable.bonusPoints, this.winningsRunnable.moveIndex);
    }
}
