/*
 * Plays the winner-hand sound and adds the card to the given hand at the given slot for the seat.
 * It then posts RoundEndCheck 1000 ms later through the table handler. RoundEndCheck reads the
 * table, seat and Step that this object carries.
 */
package com.dorlario.cardsclub;

import app.turns.Step;

import app.util.ActivityHandler;

import cardtable.Card;

import cardtable.CardHand;

import utility.SoundManager;

class RoundStarter implements Runnable {
    final PlayingTonk tonk;
    final CardHand hand;
    final Card card;
    final int slot;
    final int seat;
    final Step step;

    RoundStarter(PlayingTonk tonk, CardHand hand, Card card, int slot, int seat, Step step) {
        this.tonk = tonk;
        this.hand = hand;
        this.card = card;
        this.slot = slot;
        this.seat = seat;
        this.step = step;
    }

    @Override
    public void run() {
        tonk.playSound(SoundManager.winnerHandSound);
        hand.addCard(card, slot, seat);

        ActivityHandler handler = tonk.handler;
        if (handler != null) {
            handler.postDelayedOrQueue(new RoundEndCheck(this), 1000);
        }
    }
}
