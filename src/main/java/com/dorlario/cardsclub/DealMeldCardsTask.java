/*
 * Puts the current row's cards on the table for both seats on the first pass, once
 * WaitThenSendTask's score animation is done. Each showMeld call gets the row index, the whole
 * pile array, that row's cards, and the seat's card and type views for that row, found by seat in
 * the list and then by index in the array.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class DealMeldCardsTask extends GameEventCallbacks {
    final WaitThenSendTask waitThenSend;

    DealMeldCardsTask(WaitThenSendTask waitThenSend) {
        this.waitThenSend = waitThenSend;
    }

    @Override
    public void onStart() {
        super.onStart();
        waitThenSend.visibility.step.deal.poker.showMeld(waitThenSend.visibility.step.deal.index, waitThenSend.visibility.step.deal.piles,
                waitThenSend.visibility.step.deal.piles[waitThenSend.visibility.step.deal.index].getCards(),
                waitThenSend.visibility.step.deal.poker.tableViews.meldCardViews.get(waitThenSend.visibility.step.deal.seat)[waitThenSend.visibility.step.deal.index],
                waitThenSend.visibility.step.deal.poker.tableViews.meldTypeViews.get(waitThenSend.visibility.step.deal.seat)[waitThenSend.visibility.step.deal.index],
                null);
        // Only the other seat's call carries the follow-up, AnimateMeldCardsTask, so the type
        // display is started from one place and not twice.
        waitThenSend.visibility.step.deal.poker.showMeld(waitThenSend.visibility.step.deal.index, waitThenSend.visibility.step.deal.otherPiles,
                waitThenSend.visibility.step.deal.otherPiles[waitThenSend.visibility.step.deal.index].getCards(),
                waitThenSend.visibility.step.deal.poker.tableViews.meldCardViews.get(waitThenSend.visibility.step.deal.otherSeat)[waitThenSend.visibility.step.deal.index],
                waitThenSend.visibility.step.deal.poker.tableViews.meldTypeViews.get(waitThenSend.visibility.step.deal.otherSeat)[waitThenSend.visibility.step.deal.index],
                new AnimateMeldCardsTask(this));
    }
}
