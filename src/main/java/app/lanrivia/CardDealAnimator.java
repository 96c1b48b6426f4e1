/*
 * Plays a short burst of small suit images that scale in, drift outward and fade away inside a
 * container view. start2 stores the callback, then setupCards builds cardCount image views placed
 * by quarter. buildAnimators gives each view its own animator set, and start2 starts every set
 * before showing the views. Each finished set removes its view, and the set for the last index
 * calls the callback's onStart.
 */
package app.lanrivia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Random;

import utility.GameEventCallbacks;

public class CardDealAnimator {

    ViewGroup container;
    ArrayList<ImageView> cardViews = new ArrayList<>();
    ArrayList<AnimatorSet> animators = new ArrayList<>();
    int width, height;
    int cardCount = 8;
    Activity activity;

    public CardDealAnimator(Activity activity, ViewGroup container) {
        this.container = container;
        this.activity = activity;
        // Height is a scaled 110 and width keeps the 85.14:110 ratio, e.g. scale(110) = 220 gives
        // width (int) 170.28 = 170.
        this.height = BaseGameActivity.scale(110);
        this.width = (int) (height * 85.14 / 110);
    }

    private void buildAnimators() {

        for (int i = 0; i < cardViews.size(); i++) {
            AnimatorSet set = createAnimator(cardViews.get(i), i);
            animators.add(set);
        }
    }

    private AnimatorSet createAnimator(ImageView view, int index) {

        // Fallback targets; one of the quarter branches below replaces them for every index from 0
        // to cardCount - 1. nextInt needs width / 2, width / 3 and their height twins above zero,
        // so width and height must be at least 3.
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, width / 2 - new Random().nextInt(width / 2));
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, height / 2 - new Random().nextInt(height / 2));

        // each quarter of the cards flies off in its own direction
        if (index < cardCount / 4) {
            animX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, width / 2 - new Random().nextInt(width / 2) - width / 6);
            animY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, height / 2 - new Random().nextInt(height / 2) - height / 6);
        } else if (index < cardCount / 2) {
            animX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, width / 2 + new Random().nextInt(width / 3));
            animY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, height / 2 + new Random().nextInt(height / 3));
        } else if (index < cardCount * 3 / 4) {
            animX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, (width / 2) + new Random().nextInt(width / 2));
            animY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, height / 2 - new Random().nextInt(height / 2) - height / 10);
        } else if (index < cardCount) {
            animX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, (width / 2) - new Random().nextInt(width / 2));
            animY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, height / 2 + new Random().nextInt(height / 2));
        }

        // Movement lasts 450 ms. The fade-out starts at 250 ms and runs 200 ms, so it ends as the
        // movement does, while fade-in and scale-up finish at 200 ms.
        animX.setDuration(450);
        animX.setInterpolator(new LinearInterpolator());
        animY.setDuration(450);
        animY.setInterpolator(new LinearInterpolator());


        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0.40f, 1.0f);
        alphaAnim.setDuration(200);
        alphaAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0);
        alphaAnim2.setDuration(200);
        alphaAnim2.setStartDelay(250);
        alphaAnim2.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0, 1);
        scaleAnimX.setDuration(200);
        scaleAnimX.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0, 1);
        scaleAnimY.setDuration(200);
        scaleAnimY.setInterpolator(new LinearInterpolator());


        // Captured when the set is built, so start2 must assign callback before setupCards runs.
        final GameEventCallbacks setCallback = callback;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, animX, animY, scaleAnimX, scaleAnimY, alphaAnim2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Detaches the finished card so repeated runs don't leave views behind.
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);

                // Every set shares the same timing and all are started in one loop, so the last
                // index's end stands for the end of the burst.
                if (index == cardCount - 1 && setCallback != null)
                    setCallback.onStart();
            }
        });

        return set;
    }


    /**
     * Replaces both lists, so a later run builds and starts a new set of cards and animators.
     */
    private void setupCards(String pattern) {
        cardViews = new ArrayList<>();
        animators = new ArrayList<>();

        for (int i = 0; i < cardCount; i++) {
            ImageView view = new ImageView(activity);
            // Picks 12, 15, 18 or 21 before scaling, giving square views of four sizes.
            int value = (new Random().nextInt(4) + 4) * 3;
            view.setLayoutParams(new FrameLayout.LayoutParams(BaseGameActivity.scale(value), BaseGameActivity.scale(value)));


            // Pattern must be non-null. Values other than "s", "d", "c" and "h" leave the view
            // with no image.
            if (pattern.equals("s")) {
                view.setImageResource(new Random().nextBoolean() ? R.drawable.spades_set_1 : R.drawable.spades_set_2);

            } else if (pattern.equals("d")) {
                view.setImageResource(new Random().nextBoolean() ? R.drawable.diamond_set_1 : R.drawable.diamond_set_2);

            } else if (pattern.equals("c")) {
                view.setImageResource(new Random().nextBoolean() ? R.drawable.club_set_1 : R.drawable.club_set_2);

            } else if (pattern.equals("h")) {
                view.setImageResource(new Random().nextBoolean() ? R.drawable.hearts_set_1 : R.drawable.hearts_set_2);

            }
            // Start positions use the same quarter split as createAnimator. E.g. width 170:
            // randomBetween(-42.5, 56.67) puts X between 127.5 and about 28.3.
            if (i < cardCount / 4) {
                view.setX((float) (width / 2 - randomBetween(-width / 4.0f, width / 3.0f)));
                view.setY((float) ((height / 2) - (height * 0.3)));
            } else if (i < cardCount / 2) {
                view.setX((float) (width / 2 - randomBetween(-width / 4.0f, width / 3.0f)));
                view.setY((float) ((height / 2) + (height * 0.2)));
            } else if (i < cardCount * 3 / 4) {
                view.setX((float) (width / 2 + (width * 0.1)));
                view.setY((float) (height / 2 - randomBetween(-(height / 2) / 4.0f, height / 2 / 6.0f)));
            } else if (i < cardCount) {
                view.setX((float) (width / 2 - (width * 0.3)));
                view.setY((float) (height / 2 - randomBetween(-(height / 2) / 6.0f, height / 2 / 6.0f)));
            } else {
                view.setX(width / 2);
                view.setY(height / 2);
            }

            // Index 0 draws the card behind the container's existing children; it stays GONE until
            // start2 shows it.
            container.addView(view, 0);
            view.setVisibility(View.GONE);
            cardViews.add(view);
        }
        buildAnimators();
    }

    /**
     * Returns a value uniform in [min, max).
     */
    private double randomBetween(double min, double max) {
        return min + (max - min) * Math.random();
    }

    GameEventCallbacks callback;

    /**
     * Animators are started before the views are made visible, all within this call.
     */
    public void start2(String pattern,GameEventCallbacks callbacks) {
        this.callback = callbacks;

        setupCards(pattern);
        if (animators != null)
            for (int i = 0; i < animators.size(); i++) {
                animators.get(i).start();
            }

        for (int i = 0; i < cardViews.size(); i++) {
            cardViews.get(i).setVisibility(View.VISIBLE);
        }
    }


}
