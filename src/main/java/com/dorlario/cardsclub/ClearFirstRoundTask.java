/*
 * Final step after all six piles are revealed on the panel-showing path: bumps the shared counter,
 * then either compares a meld row or, when immediate is set, shows all meld results.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class ClearFirstRoundTask extends GameEventCallbacks {
    final FlipFirstCardsTask flipFirst;

    ClearFirstRoundTask(FlipFirstCardsTask flipFirst) {
        this.flipFirst = flipFirst;
    }

    @Override
    public void onStart() {
        super.onStart();
        // counter is a one-element array shared with MeldRevealTask, so the increment is seen by
        // every holder; e.g. 0 becomes 1 and 1 is passed on.
        flipFirst.sendFirst.delay.task.counter[0]++;
        if (!flipFirst.sendFirst.delay.task.immediate) {
            flipFirst.sendFirst.delay.task.poker.compareMeldRow(flipFirst.sendFirst.delay.task.seatIndex, flipFirst.sendFirst.delay.task.counter[0], 2);
        } else {
            flipFirst.sendFirst.delay.task.poker.showAllMeldResults(flipFirst.sendFirst.delay.task.seatIndex, flipFirst.sendFirst.delay.task.counter[0], true);
        }
    }
}
