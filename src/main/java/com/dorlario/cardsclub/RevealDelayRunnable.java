/*
 * Delayed body of MeldRevealTask: shows the score panel first when it is invisible, otherwise
 * updates and animates the total score at once.
 */
package com.dorlario.cardsclub;

import android.view.View;

class RevealDelayRunnable implements Runnable {
    final MeldRevealTask task;

    RevealDelayRunnable(MeldRevealTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Only INVISIBLE takes this branch; a GONE panel goes to the else branch.
        if (task.poker.tableViews.scorePanel.getVisibility() == View.INVISIBLE) {
            task.poker.showScorePanel(new SendFirstRoundTask(this));
        } else {
            task.poker.updateTotalScore(-task.firstPiles[0].getScore());
            task.poker.animateScore(-task.firstPiles[0].getScore(), new FlipSecondCardsTask(this));
        }
    }
}
