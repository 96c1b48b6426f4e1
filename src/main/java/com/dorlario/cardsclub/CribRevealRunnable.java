package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Animates the crib icon into place: it first pops in where it stands, then after a delay slides
 * to the given location.
 */
class CribRevealRunnable implements Runnable {
    final PlayingCribbage owner;
    final int[] location;
    CribRevealRunnable(PlayingCribbage owner, int[] location) {
        this.owner = owner;
        this.location = location;
    }
    public void run() {
        owner.cardArrangeImage.setImageResource(R.drawable.icn_crib);

        ObjectAnimator moveX = ObjectAnimator.ofFloat(owner.cardArrangeImage, View.TRANSLATION_X, location[0]);
        // The Y target sits 5 scaled units below location[1], so the icon rests slightly lower
        // than the point passed in.
        ObjectAnimator moveY = ObjectAnimator.ofFloat(owner.cardArrangeImage, View.TRANSLATION_Y, location[1]+BaseGameActivity.getScaledSize(5));
        // Scale runs 0.5 to 1.2 to 1.0, an overshoot that settles back at normal size.
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(owner.cardArrangeImage, View.SCALE_X, 0.5f, 1.2f, 1.0f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(owner.cardArrangeImage, View.SCALE_Y, 0.5f, 1.2f, 1.0f);
        ObjectAnimator visibilityAnimator = ObjectAnimator.ofFloat(owner.cardArrangeImage, View.ALPHA, 0.3f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleUpX, scaleUpY, visibilityAnimator);
        animatorSet.setDuration(300);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.playTogether(moveX, moveY);
        // The 500 ms delay is longer than the 300 ms pop, so the slide starts only after the pop
        // has finished.
        animatorSet2.setStartDelay(500);
        animatorSet2.setDuration(300);
        animatorSet2.addListener(new StarterCardListener(this));
        animatorSet.start();
        // The hint is posted 200 ms in, while the pop is still running; with no delayedRunner it
        // is skipped.
        if (owner.delayedRunner != null)
            owner.delayedRunner.postDelayedOrQueue(new DiscardHintTask(this), 200);
        animatorSet2.start();
    }
}
