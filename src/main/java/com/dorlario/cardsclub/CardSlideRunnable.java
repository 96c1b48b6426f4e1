/*
 * Shows a card sliding vertically, and while it animates credits or debits a seat's points through
 * the shared static playerHands list. The card is centred on toX and animates for one second,
 * moving up or down according to up. SlideEndListener then removes the card from its parent and,
 * on a miss, deals again.
 */
package com.dorlario.cardsclub;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

class CardSlideRunnable implements Runnable {
    final PlayingGinRummy game;
    final ImageView card;
    final int toX;
    final int fromY;
    final int[] endPos;
    final int seat;
    final long points;
    final boolean miss;

    CardSlideRunnable(PlayingGinRummy pokerGame, ImageView card, int toX, boolean up, int fromY, int[] endPos, int seat, long points, boolean miss) {
        this.game = pokerGame;
        this.card = card;
        this.toX = toX;
        this.up = up;
        this.fromY = fromY;
        this.endPos = endPos;
        this.seat = seat;
        this.points = points;
        this.miss = miss;
    }

    final boolean up;

    public void run() {
        this.card.setVisibility(View.VISIBLE);
        // Subtracting half the width centres the card on toX, which needs the card to be laid out
        // so getWidth is nonzero.
        this.card.setX((float) (this.toX - (this.card.getWidth() / 2)));
        ObjectAnimator animSet;
        if (this.up) {
            this.card.setY((float) this.fromY);
            // Both branches animate translationY while the start is set through setY, so the end
            // point is an offset from the view's layout position.
            animSet = ObjectAnimator.ofFloat(this.card, View.TRANSLATION_Y, new float[]{(float) (this.fromY + ViewUtil.dpToPx(40))});
        } else {
            this.card.setY((float) (this.fromY + ViewUtil.dpToPx(40)));
            animSet = ObjectAnimator.ofFloat(this.card, View.TRANSLATION_Y, new float[]{(float) this.endPos[1]});
        }
        animSet.setDuration(1000).start();
        // Points change as the animation starts, not when it ends, so the score is updated before
        // the card finishes moving.
        if (this.up) {
            PlayingGinRummy.playerHands.get(this.seat).gainPoints(this.points, this.seat);
        } else {
            // The sign is flipped before the call: a points value of -50 reaches losePoints as 50.
            PlayingGinRummy.playerHands.get(this.seat).losePoints(-this.points, this.seat);
        }
        // The listener is attached after start(); it still receives the end event because the
        // one-second animation has not finished yet.
        animSet.addListener(new SlideEndListener(this));
    }
}
