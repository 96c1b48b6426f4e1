/*
 * Shows a card image sliding vertically for one second while changing one seat's coin balance by
 * points, then schedules a CardRemoveRunnable one second later to take the card away. The human
 * seat's balance is kept as chips in GamePreferences and copied into that player's coins; other
 * seats update their player object directly. CardRemoveRunnable later reads cardImage, refresh,
 * endCallback and cribbage from this object.
 */
package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import utility.GamePreferences;
import utility.GameEventCallbacks;

class CardMoveRunnable implements Runnable {
    final PlayingCribbage cribbage;
    final ImageView cardImage;
    final int x, baseY, seat;
    final boolean slideUp, fromLow, refresh;
    final long points;
    final GameEventCallbacks endCallback;

    CardMoveRunnable(PlayingCribbage cribbage, ImageView cardImage, int x, boolean slideUp, boolean fromLow, int baseY, int seat, long points, boolean refresh, GameEventCallbacks endCallback) {
        this.cribbage = cribbage;
        this.cardImage = cardImage;
        this.x = x;
        this.slideUp = slideUp;
        this.fromLow = fromLow;
        this.baseY = baseY;
        this.seat = seat;
        this.points = points;
        this.refresh = refresh;
        this.endCallback = endCallback;
    }

    public void run() {
        cardImage.setVisibility(View.VISIBLE);
        // Centers the card on x using integer half-width; a width of 101 shifts it left by 50, and
        // a view not yet laid out has width 0.
        cardImage.setX(x - cardImage.getWidth() / 2);

        ObjectAnimator objectAnimatorY;
        if (slideUp) {
            if (fromLow) {
                // Starts 40 scaled units below baseY and animates to baseY; the branch for slideUp
                // false uses the same start and end.
                cardImage.setY(baseY + BaseGameActivity.getScaledSize(40));
                objectAnimatorY = ObjectAnimator.ofFloat(cardImage, View.TRANSLATION_Y, baseY);
            } else {
                // Reverse path: starts at baseY and moves down by 40 scaled units.
                cardImage.setY(baseY);
                objectAnimatorY = ObjectAnimator.ofFloat(cardImage, View.TRANSLATION_Y, baseY + BaseGameActivity.getScaledSize(40));
            }
        } else {
            cardImage.setY(baseY + BaseGameActivity.getScaledSize(40));
            objectAnimatorY = ObjectAnimator.ofFloat(cardImage, View.TRANSLATION_Y, baseY);
        }
        // Alpha runs from 1 to 1, so it only holds the card fully opaque while the set plays.
        ObjectAnimator visibilityAnimator = ObjectAnimator.ofFloat(cardImage, View.ALPHA, 1.0f, 1.0f);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(objectAnimatorY, visibilityAnimator);
        animatorSet1.setInterpolator(new LinearInterpolator());
        // One second, the same as the delay before CardRemoveRunnable is posted.
        animatorSet1.setDuration(1000);

        animatorSet1.start();

        // Coins change as soon as the animation starts, not when it ends.
        if (!slideUp) {
            // The human loses abs(points), so a negative value still costs coins; this is stored
            // as chips and mirrored into coins.
            if (seat == PlayingCribbage.humanSeat) {
                // deductCoins gets -points, so its sign follows the caller's sign convention for
                // points.
                GamePreferences.setChips(GamePreferences.getChips() - Math.abs(points));
                cribbage.players.get(seat).setCoins(GamePreferences.getChips());
            } else
                cribbage.players.get(seat).deductCoins(-points);
        } else {
            if (seat == PlayingCribbage.humanSeat) {
                // For example, chips 100 and points 25 give 125 chips, and the player's coins are
                // set to 125.
                GamePreferences.setChips(GamePreferences.getChips() + points);
                cribbage.players.get(seat).setCoins(GamePreferences.getChips());
            } else
                cribbage.players.get(seat).addCoins(points);
        }
        cribbage.updateCoinDisplay();

        // Without a delayedRunner this move never schedules its removal, so the card stays on
        // screen and neither the refresh nor endCallback runs.
        if (cribbage.delayedRunner != null)
            cribbage.delayedRunner.postDelayedOrQueue(new CardRemoveRunnable(this), 1000);
    }
}
