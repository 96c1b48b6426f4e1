/*
 * Runs the opening deal of a SolitairePlaying game over the first 28 cardList3 views. For each
 * card it removes one entry from the front of wasteCards, attaches the touch listener, adds the
 * card to its column model and animates it to a slot position. The card's index range decides its
 * column, and its place within that column decides its vertical offset. Only the last card of each
 * column is turned face up. Each card gets its own LanriViaListener, which handles sound,
 * bring-to-front ordering and unlocking the board.
 */
package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

// Deals the 28 tableau cards into the seven columns, one animation per card.
class DealCards implements Runnable {
    final SolitairePlaying owner;

    DealCards(SolitairePlaying owner) {
        this.owner = owner;
    }

    public void run()
    {
        // f1 ends as the target X and f2 as the target Y; f3 holds the centering gap first and
        // then the row step.
        float f1;
        float f2;
        float f3;
        // Indexes run in column order with 1, 2, 3, 4, 5, 6 and 7 cards, so the last index of each
        // column is 0, 2, 5, 9, 14, 20 and 27.
        for (int i = 0; i < 28; i++) {

            // One head entry is dropped per card, so wasteCards needs at least 28 entries before
            // the deal.
            owner.wasteCards.remove(0);
            owner.cardList3.get(i).setOnTouchListener(owner.cardTouchListener);

            if (i == 0) {
                f2 = owner.blindCard1.getX();
                // Centers the card horizontally on the slot, and the width gap is halved in int
                // arithmetic. For example, a 130-wide slot and a 100-wide card give an offset of
                // 15, and a 131-wide slot also gives 15.
                f3 = (owner.blindCard1.getWidth() - owner.cardList3.get(i).getWidth()) / 2;
                f1 = f2 + f3;

                // Column one holds a single card, so its row offset is 0 and it is dealt face up
                // and open.
                f3 = BaseGameActivity.getScaledSize(8);
                f2 = owner.blindCard1.getY() + i * f3;
                owner.cardList3.get(i).showFront();
                owner.cardList3.get(i).setIsOpen(true);
                owner.addToColumn(SolitairePlaying.Column.ONE, owner.cardList3.get(i), null);
            } else if (i > 0 && i < 3) {
                f2 = owner.blindCard2.getX();
                f3 = (owner.blindCard2.getWidth() - owner.cardList3.get(i).getWidth()) / 2;
                f1 = f2 + f3;
                f3 = BaseGameActivity.getScaledSize(8);
                // The row within a column is i minus the column's first index. For example, i = 2
                // sits one scaled 8-unit step below blindCard2.
                f2 = owner.blindCard2.getY() + (i - 1) * f3;
                // Each card is marked closed first and reopened only if it is the column's last
                // card, which also shows its front; the others show their backs.
                owner.cardList3.get(i).setIsOpen(false);
                if (i == 2) {
                    owner.cardList3.get(i).showFront();
                    owner.cardList3.get(i).setIsOpen(true);
                } else {
                    owner.cardList3.get(i).showBack();
                }
                owner.addToColumn(SolitairePlaying.Column.TWO, owner.cardList3.get(i), null);
            } else if (i > 2 && i < 6) {
                // Column three is positioned against baseSlot instead of a blindCard view.
                f2 = owner.baseSlot.getX();
                f3 = (owner.baseSlot.getWidth() - owner.cardList3.get(i).getWidth()) / 2;
                f1 = f2 + f3;
                f3 = BaseGameActivity.getScaledSize(8);
                f2 = owner.baseSlot.getY() + (i - 3) * f3;
                owner.cardList3.get(i).setIsOpen(false);
                if (i == 5) {
                    owner.cardList3.get(i).showFront();
                    owner.cardList3.get(i).setIsOpen(true);
                } else {
                    owner.cardList3.get(i).showBack();
                }
                owner.addToColumn(SolitairePlaying.Column.THREE, owner.cardList3.get(i), null);
            } else if (i > 5 && i < 10) {
                f2 = owner.blindCard4.getX();
                f3 = (owner.blindCard4.getWidth() - owner.cardList3.get(i).getWidth()) / 2;
                f1 = f2 + f3;
                f3 = BaseGameActivity.getScaledSize(8);
                // For example, i = 8 is the third card of column four, so it lands 2 steps below
                // blindCard4.
                f2 = owner.blindCard4.getY() + (i - 6) * f3;
                owner.cardList3.get(i).setIsOpen(false);
                if (i == 9) {
                    owner.cardList3.get(i).showFront();
                    owner.cardList3.get(i).setIsOpen(true);
                } else {
                    owner.cardList3.get(i).showBack();
                }
                owner.addToColumn(SolitairePlaying.Column.FOUR, owner.cardList3.get(i), null);
            } else if (i > 9 && i < 15) {
                f2 = owner.blindCard5.getX();
                f3 = (owner.blindCard5.getWidth() - owner.cardList3.get(i).getWidth()) / 2;
                f1 = f2 + f3;
                f3 = BaseGameActivity.getScaledSize(8);
                f2 = owner.blindCard5.getY() + (i - 10) * f3;
                owner.cardList3.get(i).setIsOpen(false);
                if (i == 14) {
                    owner.cardList3.get(i).showFront();
                    owner.cardList3.get(i).setIsOpen(true);
                } else {
                    owner.cardList3.get(i).showBack();
                }
                owner.addToColumn(SolitairePlaying.Column.FIVE, owner.cardList3.get(i), null);
            } else if (i > 14 && i < 21) {
                f2 = owner.blindCard6.getX();
                f3 = (owner.blindCard6.getWidth() - owner.cardList3.get(i).getWidth()) / 2;
                f1 = f2 + f3;
                f3 = BaseGameActivity.getScaledSize(8);
                f2 = owner.blindCard6.getY() + (i - 15) * f3;
                owner.cardList3.get(i).setIsOpen(false);
                if (i == 20) {
                    owner.cardList3.get(i).showFront();
                    owner.cardList3.get(i).setIsOpen(true);
                } else {
                    owner.cardList3.get(i).showBack();
                }
                owner.addToColumn(SolitairePlaying.Column.SIX, owner.cardList3.get(i), null);
            } else if (i > 20 && i < 28) {
                f2 = owner.blindCard7.getX();
                f3 = (owner.blindCard7.getWidth() - owner.cardList3.get(i).getWidth()) / 2;
                f1 = f2 + f3;
                f3 = BaseGameActivity.getScaledSize(8);
                f2 = owner.blindCard7.getY() + (i - 21) * f3;
                owner.cardList3.get(i).setIsOpen(false);
                if (i == 27) {
                    owner.cardList3.get(i).showFront();
                    owner.cardList3.get(i).setIsOpen(true);
                } else {
                    owner.cardList3.get(i).showBack();
                }
                owner.addToColumn(SolitairePlaying.Column.SEVEN, owner.cardList3.get(i), null);
            } else {
                f1 = 0;
                f2 = 0;
            }

            // Only end values are given, so each card moves from its current X and Y to the
            // computed slot position.
            ObjectAnimator animationv3 = ObjectAnimator.ofFloat(owner.cardList3.get(i), View.X, f1);
            ObjectAnimator animationv4 = ObjectAnimator.ofFloat(owner.cardList3.get(i), View.Y, f2);

            owner.stockView.setVisibility(View.VISIBLE);
            owner.stockView.setImageResource(0);

            AnimatorSet setv2 = new AnimatorSet();
            setv2.playTogether(animationv3, animationv4);
            // Each card moves for 200 ms and starts 50 ms after the previous one, so card 27
            // starts at 1350 ms and ends at 1550 ms.
            setv2.setDuration(200);
            setv2.setStartDelay(i*50);
            // The index lets the listener act on the first, 26th and last cards and bring this
            // card to the front.
            setv2.addListener(new LanriViaListener(DealCards.this,i));
            setv2.start();

        }
    }

}
