/*
 * When the event starts, moves the cards at one pile index for two seats into the matching board
 * slot groups and positions. Only the second move carries a completion task, a
 * MeldSequenceStepTask that gets this task and its shared counter array.
 */
package com.dorlario.cardsclub;

import cards.arrange.CardPile;

import utility.GameEventCallbacks;

class DealCardsTask extends GameEventCallbacks {
    final PlayingChinesePoker poker;
    final CardPile[] piles;
    final int index;
    final int seat;
    final CardPile[] otherPiles;
    final int otherSeat;
    final int[] counter;

    DealCardsTask(PlayingChinesePoker poker, CardPile[] piles, int index, int seat, CardPile[] otherPiles, int otherSeat, int[] counter) {
        this.poker = poker;
        this.piles = piles;
        this.index = index;
        this.seat = seat;
        this.otherPiles = otherPiles;
        this.otherSeat = otherSeat;
        this.counter = counter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first move has no callback, so continuation depends only on the otherSeat move
        // finishing. Both moves use the same index into piles, slot groups and slot positions.
        this.poker.animateCardsTo(this.piles[this.index].getCards(), this.poker.board.slotGroups.get(this.seat)[this.index], this.poker.board.slotPositions.get(this.seat)[this.index], null);
        this.poker.animateCardsTo(this.otherPiles[this.index].getCards(), this.poker.board.slotGroups.get(this.otherSeat)[this.index], this.poker.board.slotPositions.get(this.otherSeat)[this.index],
                new MeldSequenceStepTask(this));
    }
}
