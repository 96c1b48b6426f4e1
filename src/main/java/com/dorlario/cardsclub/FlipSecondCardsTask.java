/*
 * Reveals the cards of the three piles in both arrays, second piles first, on the path where the
 * score panel was already visible, then hands off to ClearSecondRoundTask.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class FlipSecondCardsTask extends GameEventCallbacks {
    final RevealDelayRunnable delay;

    FlipSecondCardsTask(RevealDelayRunnable delay) {
        this.delay = delay;
    }

    @Override
    public void onStart() {
        super.onStart();
        delay.task.poker.revealCards(delay.task.secondPiles[0].getCards(), null);
        delay.task.poker.revealCards(delay.task.secondPiles[1].getCards(), null);
        delay.task.poker.revealCards(delay.task.secondPiles[2].getCards(), null);
        delay.task.poker.revealCards(delay.task.firstPiles[0].getCards(), null);
        delay.task.poker.revealCards(delay.task.firstPiles[1].getCards(), null);
        delay.task.poker.revealCards(delay.task.firstPiles[2].getCards(), new ClearSecondRoundTask(this));
    }
}
