/*
 * The owner field picks the mode: when it is null, every cribbage field is unset and only the
 * rummy fields are read. In cribbage, the end callback builds a two-stage Y rotation whose
 * listeners swap the face midway and then advance a shared seat counter.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.core.CardView;
import app.model.Card;

import utility.GameUtils;
import utility.SoundManager;

/**
 * The listener of one card's flip, in two tables. In cribbage (built with the PlayingCribbage
 * constructor) it handles one card thrown during the deal: its start moves the card out of the
 * hand, and its end flips the card face and then deals the next seat. In rummy gold (built with
 * the PlayingRummyGold constructor) its end starts the flip of the drawn card.
 */
class CardFlipListener extends AnimatorListenerAdapter {
    final PlayingCribbage owner;
    final CardView card;
    final int position;
    /**
     * Single-element array, so NextCardListener, which reaches it through this listener, can
     * increment the seat index in place.
     */
    final int[] counter;

    final PlayingRummyGold activity;
    final Card val$c;
    final Card val$card;
    final int val$counter;
    final int val$i;
    final int val$j;

    CardFlipListener(PlayingCribbage owner, CardView card, int position, int[] counter) {
        super();
        this.owner=owner;
        this.card = card;
        this.position = position;
        this.counter = counter;
        // Rummy fields stay null or zero here, so code must branch on owner before touching either
        // set of fields.
        this.activity = null;
        this.val$c = null;
        this.val$card = null;
        this.val$counter = 0;
        this.val$i = 0;
        this.val$j = 0;
    }

    CardFlipListener(PlayingRummyGold activity, int i, int i2, int i3, Card card, Card card2) {
        this.activity = activity;
        this.val$i = i;
        this.val$counter = i2;
        this.val$j = i3;
        this.val$c = card;
        this.val$card = card2;
        this.owner = null;
        this.card = null;
        this.position = 0;
        this.counter = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null owner means the rummy constructor was used: the drawn card's flip is posted one
        // millisecond later on the activity's handler, and nothing is posted if that handler is
        // null.
        if (owner == null) {
            if (this.activity.gameHandler != null) {
                this.activity.gameHandler.postDelayed(new CardFlipRunnable(this), 1L);
            }
            return;
        }
        super.onAnimationEnd(animation);
        // Turns the card edge-on (0 to -90 degrees), then back from the other edge (90 to 0), so
        // the face swap at the midpoint is not seen.
        ObjectAnimator flipOut =
                ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f);
        ObjectAnimator flipIn =
                ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f);

        // Resets the in-plane rotation so only the Y-axis turn is visible.
        card.setRotation(0);

        AnimatorSet flipSet = new AnimatorSet();
        // AnimatorSet applies this 200 ms to each child, so the whole flip takes about 400 ms.
        flipSet.setDuration(200);
        flipSet.setInterpolator(new LinearInterpolator());
        flipSet.play(flipOut).before(flipIn);

        // The face changes when the first half ends, while the card is edge-on.
        flipOut.addListener(new FlipBackListener(CardFlipListener.this));
        // When both halves finish, NextCardListener either deals the next seat or chooses the
        // dealer.
        flipSet.addListener(new NextCardListener(CardFlipListener.this));
        flipSet.start();

    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (owner == null)
            return;
        // Touch is removed first so the thrown card cannot be picked again while it moves.
        card.setOnTouchListener(null);
        ((TextView) owner.findViewById(R.id.txtSelectCard)).setText("");
        ((TextView) owner.findViewById(R.id.txtSelectCard1)).setText("");

        owner.playSound(SoundManager.cardThrowSound);
        owner.awaitingCardSelection = false;

        // The card moves from the hand list into cribCards2, and its rank is recorded under its
        // position, before the flip runs.
        owner.handCards.remove(card);
        owner.cribCards2.add(card);
        owner.cardPositions.put(position, card.getRank());
        if (GameUtils.soundEnabled)
            Log.d(PlayingCribbage.logTag, "onAnimationStart: " + owner.handCards);

    }
}
