/*
 * Runs a repeating pulse on two image views: scaleView grows from 1 to 1.2 while fading out over
 * duration ms, then fadeView fades out over 500 ms after a 300 ms delay, and the cycle repeats. At
 * the end of each fade, the shared stopped field and the cycle's cancelled flag decide whether to
 * restart or hide both views.
 */
package utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class PulseFadeAnimator {

    private final ImageView scaleView;
    private final ImageView fadeView;
    private final Activity activity;
    int duration = 1100; // in ms
    /**
     * Replaced on every startAnimation call; stopAnimation acts only on the latest set.
     */
    AnimatorSet animatorSet = new AnimatorSet();
    private boolean stopped;

    public PulseFadeAnimator(Activity activity, ImageView scaleView, ImageView fadeView) {
        this.scaleView = scaleView;
        this.fadeView = fadeView;
        this.activity = activity;
    }

    public void startAnimation() {
        stopped = false;
        scaleView.setVisibility(View.VISIBLE);
        fadeView.setVisibility(View.VISIBLE);

        final ObjectAnimator animY = ObjectAnimator.ofFloat(scaleView, View.SCALE_X, 1f, 1.2f);
        final ObjectAnimator animX = ObjectAnimator.ofFloat(scaleView, View.SCALE_Y, 1f, 1.2f);
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(scaleView, View.ALPHA, 1f, .5f, 0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animX, animY, fadeOut);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        // cancelled is cleared each time the set starts, so only a cancel during the current cycle
        // ends the loop.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The fade starts after the set ends for any reason, a cancel included, and its
                // own end decides what comes next; a full cycle takes about 1100 + 300 + 500 =
                // 1900 ms.
                final ObjectAnimator fade = ObjectAnimator.ofFloat(fadeView, View.ALPHA, 1f, 0f);
                fade.setDuration(500);
                fade.setStartDelay(300);
                fade.start();
                fade.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation1) {
                        super.onAnimationEnd(animation1);

                        // No animator in the set touches fadeView, so its alpha must be reset to 1
                        // here; animation is the set itself, so start replays the whole cycle.
                        if (!cancelled && !stopped) {
                            scaleView.setAlpha(1);
                            fadeView.setAlpha(1);
                            scaleView.setScaleX(1);
                            scaleView.setScaleY(1);
                            fadeView.setScaleX(1);
                            fadeView.setScaleY(1);
                            animation.start();

                        } else {
                            scaleView.setVisibility(View.GONE);
                            fadeView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }
        });
        animatorSet.start();
    }

    public void stopAnimation() {
        stopped = true;
        scaleView.setVisibility(View.GONE);
        fadeView.setVisibility(View.GONE);
        if (animatorSet != null) {
            // The set's end callback still runs on cancel and starts one more fade, which then
            // sees stopped and hides the views instead of restarting.
            animatorSet.pause();
            animatorSet.cancel();
            animatorSet.end();
        }
    }
}
