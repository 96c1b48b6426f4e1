package com.dorlario.cardsclub;

import cards.arrange.CardPile;

import utility.GameEventCallbacks;

/**
 * Moves the pile at one index into two board rows, then hands off to the next meld step.
 */
class DealCardsTask extends GameEventCallbacks {
    final PlayingChinesePoker poker;
    final CardPile[] piles;
    final int index;
    final int row;
    final CardPile[] otherPiles;
    final int otherRow;
    final int[] marks;

    DealCardsTask(PlayingChinesePoker poker, CardPile[] piles, int index, int row, CardPile[] otherPiles, int otherRow, int[] marks) {
        this.poker = poker;
        this.piles = piles;
        this.index = index;
        this.row = row;
        this.otherPiles = otherPiles;
        this.otherRow = otherRow;
        this.marks = marks;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both piles at this index animate at once; only the second move carries the callback, so
        // the meld sequence continues after the other-row animation ends.
        this.poker.animateCardsTo(this.piles[this.index].getCards(), this.poker.board.slotGroups.get(this.row)[this.index], this.poker.board.slotPositions.get(this.row)[this.index], null);
        this.poker.animateCardsTo(this.otherPiles[this.index].getCards(), this.poker.board.slotGroups.get(this.otherRow)[this.index], this.poker.board.slotPositions.get(this.otherRow)[this.index],
                new MeldSequenceStepTask(this));
    }
}
