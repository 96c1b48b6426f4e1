/*
 * When the previous animation ends, moves the discard sprite onto the centre of the rotate label
 * while scaling it to a fifth of its size, then hands off to ShrinkEndListener. The label and
 * targetY kept here are used by that follow-up.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ShrinkToTargetListener extends AnimatorListenerAdapter {
    final PlayingGinRummy this$0;
    final int val$bitmapHeight;
    final int val$bitmapWidth;
    final ImageView val$discardSprite;
    final TextView val$rotateLabel;
    final int val$targetY;

    ShrinkToTargetListener(PlayingGinRummy playingGinRummy, TextView rotateLabel, ImageView discardSprite, int bitmapWidth, int bitmapHeight, int targetY) {
        this.this$0 = playingGinRummy;
        this.val$rotateLabel = rotateLabel;
        this.val$discardSprite = discardSprite;
        this.val$bitmapWidth = bitmapWidth;
        this.val$bitmapHeight = bitmapHeight;
        this.val$targetY = targetY;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int[] location = new int[2];
        this.val$rotateLabel.getLocationInWindow(location);
        // Target X centres the bitmap on the label: a label left of 300, width 80 and bitmap width
        // 100 give 300 + 40 - 50 = 290. Y uses the heights the same way, and integer halving drops
        // odd remainders.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.val$discardSprite, View.X, new float[]{(float) ((location[0] + (this.val$rotateLabel.getWidth() / 2)) - (this.val$bitmapWidth / 2))});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this.val$discardSprite, View.Y, new float[]{(float) ((location[1] + (this.val$rotateLabel.getHeight() / 2)) - (this.val$bitmapHeight / 2))});
        // The 0.2 scale applies around the view's pivot, which is its centre unless changed, so
        // shrinking keeps the sprite centred on the target.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(this.val$discardSprite, View.SCALE_X, new float[]{0.2f});
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(this.val$discardSprite, View.SCALE_Y, new float[]{0.2f});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{animator3, animator4, animator, animator2});
        // All four animators run together after a 500 ms start delay and last 1000 ms, so the
        // sprite lands 1.5 s after this callback.
        set.setStartDelay(500);
        set.setDuration(1000);
        set.start();
        set.addListener(new ShrinkEndListener(this));
    }
}
