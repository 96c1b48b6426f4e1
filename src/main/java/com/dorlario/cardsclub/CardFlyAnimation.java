/*
 * Shows a card image, centres it on a horizontal target and slides it vertically for one second at
 * constant speed, while changing the time value of the seat's hand in the owner's playerHands map.
 * The reverse flag picks the direction of the slide and whether amount is added or taken away.
 * Cleanup is left to a CardFlyEndTask that is posted to the owner's delayedRunner one second
 * later. That task hides and detaches the card and, when finishTurn is set, calls the owner's
 * onFlightDone.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

class CardFlyAnimation implements Runnable {
    final int seat;
    final ImageView card;
    final long amount;
    final int startY;
    final PlayingBidWhist outer;
    final boolean reverse;
    final boolean finishTurn;
    final int targetX;
    CardFlyAnimation(PlayingBidWhist bw, ImageView img, int alignX, boolean reverse, int alignY, int seat, long amount, boolean endAnim) {
        this.outer = bw;
        this.card = img;
        this.targetX = alignX;
        this.reverse = reverse;
        this.startY = alignY;
        this.seat = seat;
        this.amount = amount;
        this.finishTurn = endAnim;
    }

    @Override
    public void run() {
        card.setVisibility(View.VISIBLE);
        // Subtracting half the width centres the card on targetX: for targetX 300 and a width of
        // 60, x becomes 270. The width must already be measured, or the card's left edge lands on
        // targetX.
        card.setX((float) (targetX - (card.getWidth() / 2)));
        ObjectAnimator aniY;
        ObjectAnimator aniAlpha;
        // In reverse, the card is placed at startY and its translationY is animated to startY plus
        // 40 scaled units. Otherwise the card is placed 40 scaled units lower and translationY is
        // animated to startY.
        if (reverse) {
            card.setY((float) startY);
            aniY = ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, new float[]{(float) (startY + BaseGameActivity.scale(40))});
        } else {
            card.setY((float) (startY + BaseGameActivity.scale(40)));
            aniY = ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, new float[]{(float) startY});
        }
        // Alpha runs from 1 to 1, so the card stays fully opaque during the flight.
        aniAlpha = ObjectAnimator.ofFloat(card, View.ALPHA, new float[]{1.0f, 1.0f});
        AnimatorSet cardAnim = new AnimatorSet();
        cardAnim.playTogether(new Animator[]{aniY, aniAlpha});
        cardAnim.setInterpolator(new LinearInterpolator());
        cardAnim.setDuration(1000);
        cardAnim.start();
        if (!reverse) {
            // Taking amount away (upward flight) or adding it (downward flight) happens
            // immediately, before the animation is seen to finish.
            outer.playerHands.get(Integer.valueOf(seat)).addTime(-amount);
        } else {
            outer.playerHands.get(Integer.valueOf(seat)).addTime(amount);
        }
        if (outer.delayedRunner != null) {
            // The delay equals the 1000 ms animation duration, so the card is removed about when
            // the slide ends. With no delayedRunner the card stays where it is and onFlightDone is
            // not called.
            outer.delayedRunner.postDelayedOrQueue(new CardFlyEndTask(this), 1000L);
        }
    }
}
