/*
 * Listens to a deal animation and, when it ends, schedules the next step on a new Handler bound to
 * the calling thread's looper. After the last card it schedules a LastCardTouch; otherwise it
 * schedules an EnableCardsTask. UpdateBubbles later reads dealCount and touchCards through
 * EnableCardsTask.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.os.Handler;

class DealAnimationListener implements Animator.AnimatorListener {
    final PlayingTonk tonk;
    final boolean lastCard;
    final int dealCount;
    final boolean touchCards;

    DealAnimationListener(PlayingTonk tonk, boolean lastCard, int dealCount, boolean touchCards) {
        this.tonk = tonk;
        this.lastCard = lastCard;
        this.dealCount = dealCount;
        this.touchCards = touchCards;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (lastCard) {
            new Handler().postDelayed(new LastCardTouch(this), 100);
        } else {
            // lastCard is false in this branch, so the delay evaluates to 50 ms.
            new Handler().postDelayed(new EnableCardsTask(this), lastCard ? 300 : 50);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
