/*
 * Builds a burst of small suit icons around a centre point and animates them outward. play creates
 * count image views on the UI thread and places each quarter of them on one side of a box of the
 * given width and height. It then builds one animator set per view, which moves the view outward
 * for 800 ms while it scales up and fades in and out, and removes it from its parent at the end.
 * Every play call replaces the previous lists with fresh views and animators.
 */
package utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.BaseGameActivity;

import java.util.ArrayList;
import java.util.Random;

public class ParticleEmitter {
    /**
     * Replaced, not appended to, on each createViews call; the views leave the container through
     * their animators' end listeners.
     */
    ArrayList<ImageView> views = new ArrayList<>();
    ArrayList<AnimatorSet> animators = new ArrayList<>();
    ViewGroup container;
    Activity activity;
    int centerX, centerY;
    /**
     * Overwritten by the constructor; quarters of count decide where each particle starts and
     * which way it moves.
     */
    int count = 8;
    int width, height;

    public ParticleEmitter(Activity activity, ViewGroup viewGroup, int centerX, int centerY, int width, int height, int count) {
        this.container = viewGroup;
        this.activity = activity;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.count = count;
    }

    private void buildAnimators() {
        for (int i = 0; i < this.views.size(); i++) {
            animators.add(createAnimatorSet(views.get(i), i));
        }
    }

    private AnimatorSet createAnimatorSet(final ImageView imageView, final int i) {
        Property property = View.TRANSLATION_X;
        float[] values = {this.views.get(i).getX() - ((float) (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)))};
        ObjectAnimator translateX = ObjectAnimator.ofFloat(imageView, property, values);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, new float[]{this.views.get(i).getY() - ((float) (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)))});
        int particleCount = this.count;
        // Each quarter of the particles drifts away from its own side of the centre
        if (i < particleCount / 4) {
            // nextInt(10) gives 0 to 9, so the main move is 20 to 29 px; adding ±20 gives a
            // sideways jitter of −20 to −11 or 20 to 29 px. Targets are the view's current x or y
            // plus these offsets.
            translateY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, new float[]{this.views.get(i).getY() - ((float) (new Random().nextInt(10) + 20))});
            translateX = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, new float[]{this.views.get(i).getX() - ((float) (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)))});
        } else if (i < particleCount / 2) {
            translateY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, new float[]{this.views.get(i).getY() + ((float) (new Random().nextInt(10) + 20))});
            translateX = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, new float[]{this.views.get(i).getX() + ((float) (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)))});
        } else if (i < (particleCount * 3) / 4) {
            translateX = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, new float[]{this.views.get(i).getX() + ((float) (new Random().nextInt(10) + 20))});
            translateY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, new float[]{this.views.get(i).getY() + ((float) (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)))});
        } else if (i < particleCount) {
            translateX = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, new float[]{this.views.get(i).getX() - ((float) (new Random().nextInt(10) + 20))});
            translateY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, new float[]{this.views.get(i).getY() - ((float) (new Random().nextInt(10) + (new Random().nextBoolean() ? -20 : 20)))});
        }
        // Movement lasts 800 ms, and the fade is 400 ms in then 400 ms out, so the view is fully
        // clear as the move ends. Scaling from 0 to full size takes the first 400 ms.
        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(translateX, translateY);
        moveSet.setDuration(800L);
        moveSet.setInterpolator(new LinearInterpolator());
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imageView, View.ALPHA, new float[]{0.0f, 1.0f});
        fadeIn.setDuration(400L);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(imageView, View.ALPHA, new float[]{1.0f, 0.0f});
        fadeOut.setDuration(400L);
        AnimatorSet fadeSet = new AnimatorSet();
        fadeSet.playSequentially(fadeIn, fadeOut);
        fadeSet.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{0.0f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{0.0f, 1.0f});
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleX, scaleY);
        scaleSet.setDuration(400L);
        scaleSet.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveSet, fadeSet, scaleSet);
        // Because the view is removed at the end, views are never reused and each play must create
        // new ones.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (imageView.getParent() != null) {
                    ((ViewGroup) imageView.getParent()).removeView(imageView);
                }
            }
        });
        return animatorSet;
    }

    private void createViews(String sType) {
        this.views = new ArrayList<>();
        this.animators = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Size is 16 passed through BaseGameActivity.scaleHeightInt, with height at 19/16 of
            // it; a width of 32 gives a height of 38.
            int particleWidth = BaseGameActivity.scaleHeightInt(16);
            int particleHeight = (particleWidth * 19) / 16;
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(particleWidth, particleHeight));
            // A type other than these four leaves the view without an image.
            if (sType.equals("s")) {
                imageView.setImageResource(R.drawable.blast_anim_spade);
            } else if (sType.equals("d")) {
                imageView.setImageResource(R.drawable.blast_anim_diamond);
            } else if (sType.equals("c")) {
                imageView.setImageResource(R.drawable.blast_anim_club);
            } else if (sType.equals("h")) {
                imageView.setImageResource(R.drawable.blast_anim_heart);
            }
            imageView.setVisibility(View.VISIBLE);
            // Integer division splits the indices: with count 8, views 0–1 start at the top, 2–3
            // at the bottom, 4–5 on the right, 6–7 on the left. With count 6 the cut points are 1,
            // 3 and 4, so one view is at the top and two on the left.
            if (i < this.count / 4) {
                // Top and bottom views sit 0.4 of the height from the centre, at a random x up to
                // half the width either side.
                imageView.setX((int) (this.centerX + randomInRange(-(width / 2.0f), width / 2.0f)));
                imageView.setY((int) (this.centerY - height * 0.4));
            } else if (i < this.count / 2) {
                imageView.setX((int) (this.centerX - randomInRange(-(width / 2.0f), width / 2.0f)));
                imageView.setY((int) (this.centerY + height * 0.4));
            } else if (i < (this.count * 3) / 4) {
                imageView.setX((int) (this.centerX + width * 0.4));
                // Side views get a random y up to a third of centerY either side of centerY.
                imageView.setY((int) (this.centerY - randomInRange(-centerY / 3.0f, centerY / 3.0f)));
            } else if (i < this.count) {
                imageView.setX((int) (this.centerX - width * 0.4));
                imageView.setY((int) (this.centerY - randomInRange(-centerY / 3.0f, centerY / 3.0f)));
            } else {
                imageView.setX(this.centerX);
                imageView.setY(this.centerY);
            }
            // Added hidden; play makes them visible just before starting their animators.
            this.container.addView(imageView);
            imageView.setVisibility(View.GONE);
            this.views.add(imageView);
        }
        buildAnimators();
    }

    /**
     * Uniform value in [min, max): for −50 and 50, a random 0.25 gives −25.
     */
    private double randomInRange(double min, double max) {
        return min + ((max - min) * Math.random());
    }

    public void play(final String sType) {
        Activity activity = this.activity;
        if (activity != null) {
            // Call play on the UI thread: runOnUiThread then runs createViews at once, so the
            // loops below see the new lists. From another thread it is only queued, and the loops
            // act on the lists left from before.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createViews(sType);
                }
            });
        }
        for (int i = 0; i < this.views.size(); i++) {
            this.views.get(i).setVisibility(View.VISIBLE);
        }
        if (this.animators != null) {
            for (int i = 0; i < this.animators.size(); i++) {
                this.animators.get(i).start();
            }
        }
    }
}
