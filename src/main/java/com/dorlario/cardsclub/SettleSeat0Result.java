/*
 * Posted 200 ms after SettleRound finds the bottom hand of seat 0 empty. It clears any selected
 * card's messages, sets animationState to 13 and sets the ZERO_CARDS_OF_USER result with winner
 * seat 0. It then ends the round.
 */
package com.dorlario.cardsclub;

import cardtable.WinnerEvent;

class SettleSeat0Result implements Runnable {
    final SettleRound round;

    SettleSeat0Result(SettleRound round) {
        this.round = round;
    }

    @Override
    public void run() {
        if (round.listener.tonk.selectedCard != null) {
            round.listener.tonk.selectedCard.getMessages().clear();
        }
        round.listener.tonk.animationState = 13;
        round.listener.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        round.listener.tonk.roundResult.setWinnerSeat(round.listener.tonk.dealerSeat2);
        round.listener.tonk.roundResult.setWinnerSeat(0);
        round.listener.tonk.endRound(round.listener.tonk.roundResult, false, 3136);
    }
}
