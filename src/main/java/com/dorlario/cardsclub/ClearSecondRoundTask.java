/*
 * Same ending as ClearFirstRoundTask, but reached from the branch where the panel was already
 * shown, so the MeldRevealTask is one link closer.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class ClearSecondRoundTask extends GameEventCallbacks {
    final FlipSecondCardsTask flipSecond;

    ClearSecondRoundTask(FlipSecondCardsTask flipSecond) {
        this.flipSecond = flipSecond;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bumped before use, e.g. a counter of 1 becomes 2 and 2 is passed to whichever call runs.
        flipSecond.delay.task.counter[0]++;
        if (!flipSecond.delay.task.immediate) {
            flipSecond.delay.task.poker.compareMeldRow(flipSecond.delay.task.seatIndex, flipSecond.delay.task.counter[0], 2);
        } else {
            flipSecond.delay.task.poker.showAllMeldResults(flipSecond.delay.task.seatIndex, flipSecond.delay.task.counter[0], true);
        }
    }
}
