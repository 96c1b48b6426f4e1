/*
 * When the peg's second animation ends, schedules PegCountCheck 200 ms later through the owner's
 * delayed runner, which decides whether the game ends or play continues. A null runner schedules
 * nothing.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PegAnimEndListener extends AnimatorListenerAdapter {
    final PegAnimListener pegListener;

    PegAnimEndListener(PegAnimListener pegAnimListener) {
        super();
        this.pegListener=pegAnimListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if(pegListener.owner.delayedRunner!=null)
        pegListener.owner. delayedRunner.postDelayedOrQueue(new PegCountCheck(PegAnimEndListener.this),200);

    }
}
