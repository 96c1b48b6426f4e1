/*
 * Cleans up after a card slide. It hides the card and detaches it from its parent. On a miss it
 * resets the draw counter and, half a second later, lets OpenDeckPositionRunnable record positions
 * and deal again.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SlideEndListener extends AnimatorListenerAdapter {
    final CardSlideRunnable slideRunnable;

    SlideEndListener(CardSlideRunnable cardSlideRunnable) {
        this.slideRunnable = cardSlideRunnable;
    }

    public void onAnimationEnd(Animator animation) {
        this.slideRunnable.card.setVisibility(View.GONE);
        // If the card has already been detached, getParent returns null. The call below then
        // throws, the exception is caught and printed, and the miss branch is skipped.
        ViewGroup vg = (ViewGroup) this.slideRunnable.card.getParent();
        try {
            vg.removeView(this.slideRunnable.card);
            // Only a missed slide triggers a fresh deal.
            if (this.slideRunnable.miss) {
                this.slideRunnable.game.drawCount = -1;
                if (this.slideRunnable.game.delayHandler != null) {
                    this.slideRunnable.game.delayHandler.postDelayed(new OpenDeckPositionRunnable(this), 500);
                }
            }
        } catch (Exception e) {
            // Any failure while removing the card or scheduling the deal is printed and swallowed,
            // so the animation callback does not crash.
            e.printStackTrace();
        }
    }
}
