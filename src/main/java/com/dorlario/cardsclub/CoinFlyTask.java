/*
 * Animates one coin from a random spot near the screen centre to the coin counter. Each run adds a
 * new coin image, drops it 100 px, moves it along a cubic curve that ends at the counter's window
 * location, then fades it out; CoinEndListener removes it afterwards. Every task of a batch shares
 * one Path, so each run resets it before drawing its own curve. Below API level 21 the curve is
 * sampled into points, and CoinUpdateListener applies them frame by frame.
 */
package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

import utility.GamePreferences;

class CoinFlyTask implements Runnable {
    final SpinnerActivity activity;
    final Path trail;
    final int[] start;
    final int index, count;

    CoinFlyTask(SpinnerActivity activity, final Path path, final int[] startLocation, int index, int count) {
        this.activity = activity;
        trail = path;
        start = startLocation;
        this.index = index;
        this.count = count;
    }

    @Override
    public void run() {
        // dx and dy fall in -60..59, so with a landscape width of 800 startX lands between 340 and
        // 459.
        final int dx = new Random().nextInt(120) - 60;
        final int dy = new Random().nextInt(120) - 60;
        final int startX = ((GamePreferences.getLandscapeWidth() / 2) + dx);
        final int startY = ((GamePreferences.getLandscapeHeight() / 2) + dy) - 50;
        final ImageView mgImgCoin = new ImageView(activity.getApplicationContext());
        mgImgCoin.setImageResource(R.drawable.coin_img);
        activity.addContentView(mgImgCoin, new FrameLayout.LayoutParams(BaseGameActivity.getScaledWidth(20), BaseGameActivity.getScaledHeight(20)));
        mgImgCoin.setX((float) startX);
        mgImgCoin.setY((float) startY);
        trail.reset();
        trail.moveTo((float) startX, (float) (startY + 100));
        // The first control point equals the drop point and the second sits on the left edge at
        // mid height. Coins therefore swing left before ending a few scaled pixels inside the
        // counter frame's top-left corner.
        trail.cubicTo((float) startX, (float) (startY + 100), 0.0f, GamePreferences.getLandscapeHeight() / 2, (float) (start[0] + BaseGameActivity.getScaledWidth(3)), (float) (start[1] + BaseGameActivity.getScaledWidth(4)));
        trail.setFillType(Path.FillType.EVEN_ODD);
        float[] alphaValues = {0.0f};
        // Moves the coin down to startY + 100, the point where the trail begins, so the path step
        // starts where the drop ended.
        ObjectAnimator animationY = ObjectAnimator.ofFloat(mgImgCoin, View.TRANSLATION_Y, new float[]{(float) (startY + 100)});
        ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(mgImgCoin, View.ALPHA, alphaValues);
        ValueAnimator pathAnimator;
        if (Build.VERSION.SDK_INT >= 21) {
            pathAnimator = ObjectAnimator.ofFloat(mgImgCoin, View.X, View.Y, trail);
        } else {
            PathMeasure pathMeasure = new PathMeasure(trail, false);
            float length = pathMeasure.getLength();
            int step = 0;
            float[] coorArray = new float[2];
            // Sample n lies at n/400 of the curve length, so the last stored point is at 399/400
            // of the curve.
            int placemarks = 400;
            PointF[] points = new PointF[placemarks];

            // Sample the path into fixed points for devices without path-based ObjectAnimator
            while (step < placemarks) {
                pathMeasure.getPosTan(step * length / placemarks, coorArray, (float[]) null);
                points[step] = new PointF(coorArray[0], coorArray[1]);
                step++;
            }
            // The animated integers 0..399 are indices into points, which CoinUpdateListener
            // reads.
            pathAnimator = ValueAnimator.ofInt(0, placemarks - 1);
            pathAnimator.addUpdateListener(new CoinUpdateListener(this, mgImgCoin, points));
        }
        pathAnimator.setDuration(1000);
        AnimatorSet animset = new AnimatorSet();
        // The three steps run in order: drop, then path, then fade. Only the path animator is
        // given the 1000 ms duration.
        animset.playSequentially(animationY, pathAnimator, animationAlpha);
        animset.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animset.start();
        animset.addListener(new CoinEndListener(this, mgImgCoin));
    }
}
