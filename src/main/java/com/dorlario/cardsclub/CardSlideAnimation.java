/*
 * Slides a card image vertically for one second for a seat and changes that seat's layout amount
 * right away. It then posts a RemoveViewAndNotify to detach the image once the slide is over. The
 * reversed flag chooses both the slide direction and whether the amount is added or subtracted.
 */
package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.util.ActivityHandler;

class CardSlideAnimation implements Runnable {
    final PlayingValratix valratix;
    final ImageView image;
    final int targetX;
    final boolean reversed;
    final int baseY;
    final int seat;
    final long amount;
    final boolean refreshAfter;

    CardSlideAnimation(PlayingValratix valratix, ImageView image, int targetX, boolean reversed, int baseY, int seat, long amount, boolean refreshAfter) {
        this.valratix = valratix;
        this.image = image;
        this.targetX = targetX;
        this.reversed = reversed;
        this.baseY = baseY;
        this.seat = seat;
        this.amount = amount;
        this.refreshAfter = refreshAfter;
    }

    @Override
    public void run() {
        this.image.setVisibility(View.VISIBLE);
        // Centres the image on targetX, so targetX 300 with width 80 gives x 260.
        this.image.setX((float) (this.targetX - (this.image.getWidth() / 2)));
        ObjectAnimator yAnim;
        // Reversed starts at baseY and animates toward baseY plus scaledSize(40). Otherwise it
        // starts at that lower offset and animates back to baseY.
        if (this.reversed) {
            this.image.setY((float) this.baseY);
            yAnim = ObjectAnimator.ofFloat(this.image, View.TRANSLATION_Y, new float[]{(float) (this.baseY + BaseGameActivity.scaledSize(40))});
        } else {
            this.image.setY((float) (this.baseY + BaseGameActivity.scaledSize(40)));
            yAnim = ObjectAnimator.ofFloat(this.image, View.TRANSLATION_Y, new float[]{(float) this.baseY});
        }
        // Alpha runs from 1 to 1, so opacity stays constant throughout.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.image, View.ALPHA, new float[]{1.0f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(yAnim, alpha);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(1000L);
        animatorSet.start();
        // The amount changes when the slide starts, not when it ends. subtractAmount receives the
        // negated amount.
        if (this.reversed) {
            PlayingValratix.seatLayouts.get(this.seat).addAmount(this.amount, this.seat);
        } else {
            PlayingValratix.seatLayouts.get(this.seat).subtractAmount(-this.amount, this.seat);
        }
        // The delay matches the 1000 ms duration, so removal follows the slide. With no handler
        // the image is never removed.
        ActivityHandler activityHandler = this.valratix.uiHandler;
        if (activityHandler != null) {
            activityHandler.postDelayedOrQueue(new RemoveViewAndNotify(this), 1000L);
        }
    }
}
