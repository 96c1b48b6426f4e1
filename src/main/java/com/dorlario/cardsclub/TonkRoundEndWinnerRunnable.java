/*
 * Checks seat 1 against an empty right hand and seat 2 against an empty left hand. On a match it
 * stores the tonk-out flag, animates a bonus of 5 or 3 for that seat and schedules that seat's
 * winner reset 200 ms later.
 */
package com.dorlario.cardsclub;

import app.util.ActivityHandler;

import utility.GamePreferences;

class TonkRoundEndWinnerRunnable implements Runnable {

    final TonkRoundEndUiRunnable ui;

    TonkRoundEndWinnerRunnable(TonkRoundEndUiRunnable ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        // Seat 1 gets 5 only when cardsPerPlayer is 6, otherwise 3; each amount passes through
        // saveAndReturnInt before animateBonus.
        if (ui.roundEnd.seat == 1 && ui.roundEnd.tonk.rightHand.size() == 0) {
            if (ui.roundEnd.tonk.cardsPerPlayer == 6) {
                GamePreferences.setTonkOut(true);
                ui.roundEnd.tonk.leadSeat = 1;
                ui.roundEnd.tonk.animateBonus(1, GamePreferences.saveAndReturnInt(5));
            } else {
                GamePreferences.setTonkOut(false);
                ui.roundEnd.tonk.animateBonus(1, GamePreferences.saveAndReturnInt(3));
            }
            ActivityHandler h = ui.roundEnd.tonk.handler;
            if (h != null) h.postDelayedOrQueue(new TonkLeftWinnerResetRunnable(this), 200);
        } else if (ui.roundEnd.seat == 2 && ui.roundEnd.tonk.leftHand.size() == 0) {
            // For seat 2, the choice between 5 and 3 reads dealerIndex instead of cardsPerPlayer.
            if (ui.roundEnd.tonk.dealerIndex == 6) {
                GamePreferences.setTonkOut(true);
                ui.roundEnd.tonk.leadSeat = 2;
                ui.roundEnd.tonk.animateBonus(2, GamePreferences.saveAndReturnInt(5));
            } else {
                GamePreferences.setTonkOut(false);
                ui.roundEnd.tonk.animateBonus(2, GamePreferences.saveAndReturnInt(3));
            }
            ActivityHandler h = ui.roundEnd.tonk.handler;
            if (h != null) h.postDelayedOrQueue(new TonkRightWinnerResetRunnable(this), 200);
        }
        // Runs for every seat, whether or not a bonus branch was taken.
        ui.roundEnd.tonk.animateCardsToSeat(false, ui.roundEnd.seat, 200, false);
    }
}
