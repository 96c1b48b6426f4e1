/*
 * Shows a card at a seat and moves it between y and y plus 40 dp over one second with linear
 * timing. As the move starts it adjusts that seat's player by amount, then schedules
 * WhistCardFlyEndRunnable to remove the card.
 */
package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

class WhistCardFlyRunnable implements Runnable {

    final PlayingWhist whist;
    final ImageView card;
    final int x;
    final boolean movingDown;
    final int y;
    final int seat;
    final long amount;
    final boolean animateDealer;

    WhistCardFlyRunnable(PlayingWhist whist, ImageView card, int x, boolean movingDown, int y, int seat, long amount, boolean animateDealer) {
        this.whist = whist;
        this.card = card;
        this.x = x;
        this.movingDown = movingDown;
        this.y = y;
        this.seat = seat;
        this.amount = amount;
        this.animateDealer = animateDealer;
    }

    @Override
    public void run() {
        card.setVisibility(View.VISIBLE);
        // Centres the card on x. The width is halved in integer math, so x 300 and width 81 give
        // 300 - 40 = 260.
        card.setX(x - card.getWidth() / 2);
        ObjectAnimator animator;
        // Moving down starts at y and animates translationY to y + 40 dp; moving up starts 40 dp
        // lower and animates translationY to y.
        if (movingDown) {
            card.setY(y);
            animator = ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, y + ViewUtil.dp(40));
        } else {
            card.setY(y + ViewUtil.dp(40));
            animator = ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, y);
        }

        ObjectAnimator alpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1f, 1f);

        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(animator, alpha);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        animation.start();
        // Coins change at animation start, not at its end: up takes the stake (a negative amount)
        // away, down adds it.
        if (!movingDown)
            PlayingWhist.seatPlayers.get(seat).subtractTime(-amount);
        else
            PlayingWhist.seatPlayers.get(seat).addTime(amount);

        // The 1000 ms delay matches the animation duration, so removal follows the end of the
        // move. With a null delayedRunner, the card stays on screen.
        if (PlayingWhist.delayedRunner != null) PlayingWhist.delayedRunner.postDelayedOrQueue(new WhistCardFlyEndRunnable(this), 1000);
    }
}
