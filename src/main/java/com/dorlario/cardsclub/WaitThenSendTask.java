/*
 * Runs once the score panel is shown: displays the row score on both seats' type views for the
 * current row, animates it, then continues with DealMeldCardsTask.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class WaitThenSendTask extends GameEventCallbacks {
    final MeldVisibilityRunnable visibility;

    WaitThenSendTask(MeldVisibilityRunnable visibility) {
        this.visibility = visibility;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The score is negated, e.g. an other-seat score of 3 is shown as -3.
        visibility.step.deal.poker.showRowScore(-visibility.step.deal.otherPiles[visibility.step.deal.index].getScore(), visibility.step.deal.poker.tableViews.meldTypeViews.get(visibility.step.deal.seat)[visibility.step.deal.index], visibility.step.deal.poker.tableViews.meldTypeViews.get(visibility.step.deal.otherSeat)[visibility.step.deal.index]);
        visibility.step.deal.poker.animateScore(-visibility.step.deal.otherPiles[visibility.step.deal.index].getScore(), new DealMeldCardsTask(this));
    }
}
