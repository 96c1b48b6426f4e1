/*
 * Picks the pass for the current row: a panel that is not visible is shown first and the chain
 * goes on with WaitThenSendTask; a visible panel gets its row score shown and animated at once,
 * going on with SendMeldSecondTask.
 */
package com.dorlario.cardsclub;

import android.view.View;

class MeldVisibilityRunnable implements Runnable {
    final MeldSequenceStepTask step;

    MeldVisibilityRunnable(MeldSequenceStepTask step) {
        this.step = step;
    }

    @Override
    public void run() {
        if (step.deal.poker.tableViews.scorePanel.getVisibility() != View.VISIBLE) {
            step.deal.poker.showScorePanel(new WaitThenSendTask(this));
        } else {
            // The score is the other seat's row score negated, e.g. 4 becomes -4.
            step.deal.poker.showRowScore(-step.deal.otherPiles[step.deal.index].getScore(), step.deal.poker.tableViews.meldTypeViews.get(step.deal.seat)[step.deal.index], step.deal.poker.tableViews.meldTypeViews.get(step.deal.otherSeat)[step.deal.index]);
            step.deal.poker.animateScore(-step.deal.otherPiles[step.deal.index].getScore(), new SendMeldSecondTask(this));
        }
    }
}
