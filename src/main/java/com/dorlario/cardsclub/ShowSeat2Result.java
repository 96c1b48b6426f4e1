/*
 * Posted 200 ms after RoundEndCheck finds seat 2's left hand empty. It ends the round with a
 * ZERO_CARDS_OF_USER result for seat 2. selectedCard is used without a null check, so it must be
 * set when this runs.
 */
package com.dorlario.cardsclub;

import cardtable.WinnerEvent;

class ShowSeat2Result implements Runnable {
    final RoundEndCheck check;

    ShowSeat2Result(RoundEndCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        check.starter.tonk.selectedCard.getMessages().clear();
        check.starter.tonk.selectedCard.getMessages().clear();
        check.starter.tonk.animationState = 13;
        check.starter.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        check.starter.tonk.roundResult.setWinnerSeat(2);
        check.starter.tonk.endRound(check.starter.tonk.roundResult, false, 6513);
    }
}
