/*
 * Reveals the cards of the three piles in both pile arrays, second piles before first piles, after
 * SendFirstRoundTask's score animation, then hands off to ClearFirstRoundTask. Both arrays are
 * read at 0 to 2, so each must hold at least three piles.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class FlipFirstCardsTask extends GameEventCallbacks {
    final SendFirstRoundTask sendFirst;

    FlipFirstCardsTask(SendFirstRoundTask sendFirst) {
        this.sendFirst = sendFirst;
    }

    @Override
    public void onStart() {
        super.onStart();
        sendFirst.delay.task.poker.revealCards(sendFirst.delay.task.secondPiles[0].getCards(), null);
        sendFirst.delay.task.poker.revealCards(sendFirst.delay.task.secondPiles[1].getCards(), null);
        sendFirst.delay.task.poker.revealCards(sendFirst.delay.task.secondPiles[2].getCards(), null);
        sendFirst.delay.task.poker.revealCards(sendFirst.delay.task.firstPiles[0].getCards(), null);
        sendFirst.delay.task.poker.revealCards(sendFirst.delay.task.firstPiles[1].getCards(), null);
        // Only the last reveal carries the follow-up, so the clearing step starts once.
        sendFirst.delay.task.poker.revealCards(sendFirst.delay.task.firstPiles[2].getCards(), new ClearFirstRoundTask(this));
    }
}
