/*
 * Moves a coin along precomputed points on devices without path-based ObjectAnimator, using each
 * animated integer as an index into the array.
 */
package com.dorlario.cardsclub;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.widget.ImageView;

class CoinUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CoinFlyTask flyTask;
    final ImageView coin;
    final PointF[] points;

    CoinUpdateListener(final CoinFlyTask flyTask, final ImageView mgImgCoin, final PointF[] points) {
        this.flyTask = flyTask;
        coin = mgImgCoin;
        this.points = points;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // CoinFlyTask sets the integer range to match the length of points.
        int intValue = (Integer) valueAnimator.getAnimatedValue();
        coin.setX(points[intValue].x);
        coin.setY(points[intValue].y);
    }
}
