/*
 * Second-pass step that puts the current row's cards on the table for both seats after the row
 * score animation, using the same index, piles and per-seat views as DealMeldCardsTask.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class SendMeldSecondTask extends GameEventCallbacks {
    final MeldVisibilityRunnable visibility;

    SendMeldSecondTask(MeldVisibilityRunnable visibility) {
        this.visibility = visibility;
    }

    @Override
    public void onStart() {
        super.onStart();
        visibility.step.deal.poker.showMeld(visibility.step.deal.index, visibility.step.deal.piles,
                visibility.step.deal.piles[visibility.step.deal.index].getCards(),
                visibility.step.deal.poker.tableViews.meldCardViews.get(visibility.step.deal.seat)[visibility.step.deal.index],
                visibility.step.deal.poker.tableViews.meldTypeViews.get(visibility.step.deal.seat)[visibility.step.deal.index],
                null);
        // Only this call carries a follow-up, AnimateMeldCards2Task, so the type display is
        // started once rather than twice.
        visibility.step.deal.poker.showMeld(visibility.step.deal.index, visibility.step.deal.otherPiles,
                visibility.step.deal.otherPiles[visibility.step.deal.index].getCards(),
                visibility.step.deal.poker.tableViews.meldCardViews.get(visibility.step.deal.otherSeat)[visibility.step.deal.index],
                visibility.step.deal.poker.tableViews.meldTypeViews.get(visibility.step.deal.otherSeat)[visibility.step.deal.index],
                new AnimateMeldCards2Task(this));
    }
}
