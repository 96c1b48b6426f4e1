/*
 * Sets the meld-type display of the current row for both seats on the first pass, after
 * DealMeldCardsTask has dealt the row's cards. All values come through the dealMeld.waitThenSend
 * chain. Both views are found by seat in the list, then by row index in the array, so each seat's
 * array must have an entry at index.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class AnimateMeldCardsTask extends GameEventCallbacks {
    final DealMeldCardsTask dealMeld;

    AnimateMeldCardsTask(DealMeldCardsTask dealMeld) {
        this.dealMeld = dealMeld;
    }

    @Override
    public void onStart() {
        super.onStart();
        dealMeld.waitThenSend.visibility.step.deal.poker.showMeldType(
                dealMeld.waitThenSend.visibility.step.deal.poker.tableViews.meldCardViews.get(dealMeld.waitThenSend.visibility.step.deal.seat)[dealMeld.waitThenSend.visibility.step.deal.index],
                dealMeld.waitThenSend.visibility.step.deal.poker.tableViews.meldTypeViews.get(dealMeld.waitThenSend.visibility.step.deal.seat)[dealMeld.waitThenSend.visibility.step.deal.index],
                dealMeld.waitThenSend.visibility.step.deal.piles[dealMeld.waitThenSend.visibility.step.deal.index].getType(),
                null);
        // The other seat is done last because only its call carries the follow-up, a
        // HideMeldCardsTask, so the next step starts once.
        dealMeld.waitThenSend.visibility.step.deal.poker.showMeldType(
                dealMeld.waitThenSend.visibility.step.deal.poker.tableViews.meldCardViews.get(dealMeld.waitThenSend.visibility.step.deal.otherSeat)[dealMeld.waitThenSend.visibility.step.deal.index],
                dealMeld.waitThenSend.visibility.step.deal.poker.tableViews.meldTypeViews.get(dealMeld.waitThenSend.visibility.step.deal.otherSeat)[dealMeld.waitThenSend.visibility.step.deal.index],
                dealMeld.waitThenSend.visibility.step.deal.otherPiles[dealMeld.waitThenSend.visibility.step.deal.index].getType(),
                new HideMeldCardsTask(this));
    }
}
