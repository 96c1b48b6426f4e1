/*
 * Scores one meld as its animation starts. In phase 0, the meld's points from animationQueue are
 * added to the seat's crib or hand total. Then the points text is shown with a MeldStepAction,
 * which updates the labels and schedules the next meld.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

import utility.GameEventCallbacks;

class MeldAnimListener extends AnimatorListenerAdapter {
    final PlayingCribbage owner;
    final int phase;
    final boolean isCrib;
    final int seat;
    final int cardIndex;
    /**
     * Single-element count of melds shown, shared with MeldStepAction and MeldStepDelay, which
     * read and advance it.
     */
    final int[] progress;
    final ArrayList cards;
    final GameEventCallbacks onFinish;

    MeldAnimListener(PlayingCribbage owner, int phase, boolean isCrib, int seat, int cardIndex, int[] progress, ArrayList cards, GameEventCallbacks onFinish) {
        super();
        this.owner=owner;
        this.phase = phase;
        this.isCrib = isCrib;
        this.seat = seat;
        this.cardIndex = cardIndex;
        this.progress = progress;
        this.cards = cards;
        this.onFinish = onFinish;

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Other phases do nothing at start, and the end callback only defers to the base class.
        if (phase == 0) {
            // isCrib picks which running total grows; MeldStepAction later displays that same
            // total.
            if (isCrib)
                owner.players.get(seat).addCribPoint(owner.animationQueue.get(cardIndex).getSetPoints());
            else
                owner.players.get(seat).addHandPoint(owner.animationQueue.get(cardIndex).getSetPoints());
            owner.showScoreText(seat, -1, owner.animationQueue.get(cardIndex).getSetPointsStr(), "", new MeldStepAction(this));

        }

    }
}
