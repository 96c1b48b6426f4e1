/*
 * Sets the meld-type display of the current row for both seats, after SendMeldSecondTask has put
 * that row's cards on the table. It reaches seat, otherSeat, index and both pile arrays through
 * the sendSecond chain, which none of these tasks change. Each call gets the seat's card view and
 * type view for that row and the type of that seat's pile at index.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class AnimateMeldCards2Task extends GameEventCallbacks {
    final SendMeldSecondTask sendSecond;

    AnimateMeldCards2Task(SendMeldSecondTask sendSecond) {
        this.sendSecond = sendSecond;
    }

    @Override
    public void onStart() {
        super.onStart();
        sendSecond.visibility.step.deal.poker.showMeldType(
                sendSecond.visibility.step.deal.poker.tableViews.meldCardViews.get(sendSecond.visibility.step.deal.seat)[sendSecond.visibility.step.deal.index],
                sendSecond.visibility.step.deal.poker.tableViews.meldTypeViews.get(sendSecond.visibility.step.deal.seat)[sendSecond.visibility.step.deal.index],
                sendSecond.visibility.step.deal.piles[sendSecond.visibility.step.deal.index].getType(),
                null);
        // Only this second call carries a follow-up, a ResolveMeldTask, so resolution is started
        // from one place and not twice.
        sendSecond.visibility.step.deal.poker.showMeldType(
                sendSecond.visibility.step.deal.poker.tableViews.meldCardViews.get(sendSecond.visibility.step.deal.otherSeat)[sendSecond.visibility.step.deal.index],
                sendSecond.visibility.step.deal.poker.tableViews.meldTypeViews.get(sendSecond.visibility.step.deal.otherSeat)[sendSecond.visibility.step.deal.index],
                sendSecond.visibility.step.deal.otherPiles[sendSecond.visibility.step.deal.index].getType(),
                new ResolveMeldTask(this));
    }
}
