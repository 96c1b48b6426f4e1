/*
 * Ends the round with seat 2 as winner: it clears the selected card's messages, sets animation
 * state 13 and passes the zero-cards result to endRound.
 */
package com.dorlario.cardsclub;

import cardtable.WinnerEvent;

class TonkRightWinnerResetRunnable implements Runnable {

    final TonkRoundEndWinnerRunnable winner;

    TonkRightWinnerResetRunnable(TonkRoundEndWinnerRunnable winner) {
        this.winner = winner;
    }

    public void run() {
        winner.ui.roundEnd.tonk.selectedCard.getMessages().clear();
        winner.ui.roundEnd.tonk.selectedCard.getMessages().clear();
        winner.ui.roundEnd.tonk.animationState = 13;
        winner.ui.roundEnd.tonk.roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
        // The seat is set on the object shared with the static ZERO_CARDS_OF_USER field.
        winner.ui.roundEnd.tonk.roundResult.setWinnerSeat(2);
        winner.ui.roundEnd.tonk.endRound(winner.ui.roundEnd.tonk.roundResult, false, 6387L);
    }
}
