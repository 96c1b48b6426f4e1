/*
 * Holds the state the reveal chain reads: poker, both pile arrays, the counter, the immediate flag
 * and the seat. On start it schedules RevealDelayRunnable 150 ms later; if poker has no handler,
 * nothing is scheduled and the chain ends.
 */
package com.dorlario.cardsclub;

import app.util.ActivityHandler;

import cards.arrange.CardPile;

import utility.GameEventCallbacks;

class MeldRevealTask extends GameEventCallbacks {
    final PlayingChinesePoker poker;
    final CardPile[] firstPiles;
    final CardPile[] secondPiles;
    /**
     * One-element array so later tasks can bump counter[0] in place and the caller sees the new
     * value.
     */
    final int[] counter;
    final boolean immediate;
    final int seatIndex;

    MeldRevealTask(PlayingChinesePoker poker, CardPile[] firstPiles, CardPile[] secondPiles, int[] counter, boolean immediate, int seatIndex) {
        this.poker = poker;
        this.firstPiles = firstPiles;
        this.secondPiles = secondPiles;
        this.counter = counter;
        this.immediate = immediate;
        this.seatIndex = seatIndex;
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityHandler handler = poker.handler;
        if (handler != null) {
            handler.postDelayedOrQueue(new RevealDelayRunnable(this), 150L);
        }
    }
}
