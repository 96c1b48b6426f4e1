/*
 * Runs after the score panel is shown: adds the negated score of firstPiles[0] to the total,
 * animates it, and continues with FlipFirstCardsTask.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class SendFirstRoundTask extends GameEventCallbacks {
    final RevealDelayRunnable delay;

    SendFirstRoundTask(RevealDelayRunnable delay) {
        this.delay = delay;
    }

    @Override
    public void onStart() {
        super.onStart();
        delay.task.poker.updateTotalScore(-delay.task.firstPiles[0].getScore());
        delay.task.poker.animateScore(-delay.task.firstPiles[0].getScore(), new FlipFirstCardsTask(this));
    }
}
