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

import utility.GameUtils;
import utility.SoundManager;

/**
 * Handles one card thrown during the deal. Its start moves the card out of the hand, and its end
 * flips the card face and then deals the next seat.
 */
class CardFlipListener extends AnimatorListenerAdapter {
    final PlayingCribbage owner;
    final CardView card;
    final int position;
    final int[] counter;

    CardFlipListener(PlayingCribbage owner, CardView card, int position, int[] counter) {
        super();
        this.owner=owner;
        this.card = card;
        this.position = position;
        this.counter = counter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // These two animators are each a 90° half-turn played back to back. The face swap happens
        // in FlipBackListener at the edge-on midpoint, so the change is not visible.
        ObjectAnimator flipOut =
                ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f);
        ObjectAnimator flipIn =
                ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f);

        // Clears the 2D rotation so that only the Y-axis flip shows.
        card.setRotation(0);

        AnimatorSet flipSet = new AnimatorSet();
        // 200 ms applies to each half of the flip, so the whole flip takes about 400 ms.
        flipSet.setDuration(200);
        flipSet.setInterpolator(new LinearInterpolator());
        flipSet.play(flipOut).before(flipIn);

        flipOut.addListener(new FlipBackListener(CardFlipListener.this));
        flipSet.addListener(new NextCardListener(CardFlipListener.this));
        flipSet.start();

    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Removes touch first so the card cannot be picked again while it is moving.
        card.setOnTouchListener(null);
        ((TextView) owner.findViewById(R.id.txtSelectCard)).setText("");
        ((TextView) owner.findViewById(R.id.txtSelectCard1)).setText("");

        owner.playSound(SoundManager.cardThrowSound);
        owner.awaitingCardSelection = false;

        // The card moves from handCards to cribCards2 at animation start. Later random picks from
        // handCards (what 17) therefore never choose it.
        owner.handCards.remove(card);
        owner.cribCards2.add(card);
        // Records the rank for this seat position. chooseDealer presumably compares these ranks.
        owner.cardPositions.put(position, card.getRank());
        if (GameUtils.soundEnabled)
            Log.d(PlayingCribbage.logTag, "onAnimationStart: " + owner.handCards);

    }
}
