/*
 * Runs 1000 ms after RoundStarter adds a card and checks whether the starter's seat has emptied
 * its hand. For seat 1 with an empty right hand, or seat 2 with an empty left hand, it marks the
 * hint as shown, sets the tonk-out flag, animates a bonus and posts that seat's result runnable
 * 200 ms later. The starter's step is processed last in every case, whether or not a hand was
 * empty.
 */
package com.dorlario.cardsclub;

import app.util.ActivityHandler;

import utility.GamePreferences;

class RoundEndCheck implements Runnable {
    final RoundStarter starter;

    RoundEndCheck(RoundStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        if (starter.seat == 1 && starter.tonk.rightHand.size() == 0) {
            starter.tonk.isHintShown = true;
            // With six cards per player, 5 is passed to saveAndReturnInt and leadSeat becomes 1.
            // Otherwise 3 is passed and leadSeat is left alone.
            if (starter.tonk.cardsPerPlayer == 6) {
                GamePreferences.setTonkOut(true);
                starter.tonk.leadSeat = 1;
                starter.tonk.animateBonus(1, GamePreferences.saveAndReturnInt(5));
            } else {
                GamePreferences.setTonkOut(false);
                starter.tonk.animateBonus(1, GamePreferences.saveAndReturnInt(3));
            }
            ActivityHandler handler = starter.tonk.handler;
            if (handler != null) {
                handler.postDelayedOrQueue(new ShowSeat1Result(this), 200);
            }
        } else if (starter.seat == 2 && starter.tonk.leftHand.size() == 0) {
            starter.tonk.isHintShown = true;
            // Here the 5-value branch is chosen by dealerIndex being 6, and it sets leadSeat to 2.
            if (starter.tonk.dealerIndex == 6) {
                GamePreferences.setTonkOut(true);
                starter.tonk.leadSeat = 2;
                starter.tonk.animateBonus(2, GamePreferences.saveAndReturnInt(5));
            } else {
                GamePreferences.setTonkOut(false);
                starter.tonk.animateBonus(2, GamePreferences.saveAndReturnInt(3));
            }
            ActivityHandler handler = starter.tonk.handler;
            if (handler != null) {
                handler.postDelayedOrQueue(new ShowSeat2Result(this), 200);
            }
        }
        starter.step.process();
    }
}
