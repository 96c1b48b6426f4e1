package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import EvdaNex.NativeAdCallback;
import EvdaNex.NativeAdLoader;
import animation.AnimationCallback;
import interpolation.EaseInterpolator;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GamePreferences;
import utility.GameUtils;
import utility.PulseFadeAnimator;
import app.scoring.TrickCardView;

public class PlayingWhist extends BaseGameActivity implements View.OnClickListener {
    public static long animationDelay;
    public static ActivityHandler delayedRunner;
    public static int bottomSeat;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;
    final Map<Integer, TrickCardView> centerCardViews = new LinkedHashMap<>();
    int gameType;
    int cardRotationDegrees = 0;
    float cardScale = 1.0f;
    PulseFadeAnimator counterLeft;
    boolean allowKeepPlaying;
    FrameLayout adContainer;
    public long nativeAdTime;
    NativeAdLoader adManager;

    private void positionCenterFourCards() {
        for (Integer pos : centerCardViews.keySet()) {
            if (GameUtils.soundEnabled) {
                Log.d("PLAYING_Whist", "drawCenterFourCard:" + pos);
            }
            TrickCardView view = centerCardViews.get(pos);
            view.setScaleX(cardScale);
            view.setScaleY(cardScale);
            view.setRotationX(cardRotationDegrees);
            // A key matching no seat keeps its old position but is still made visible.
            if (pos == bottomSeat) {
                view.setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                view.setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else if (pos == leftSeat) {
                view.setX(findViewById(R.id.ivUserLeftThrownCenterCard).getX());
                view.setY(findViewById(R.id.ivUserLeftThrownCenterCard).getY());

            } else if (pos == topSeat) {
                view.setX(findViewById(R.id.ivUserTopThrownCenterCard).getX());
                view.setY(findViewById(R.id.ivUserTopThrownCenterCard).getY());
            } else if (pos == rightSeat) {
                view.setX(findViewById(R.id.ivUserRightThrownCenterCard).getX());
                view.setY(findViewById(R.id.ivUserRightThrownCenterCard).getY());
            }
            view.setVisibility(View.VISIBLE);
        }

    }
    private int centerCardIndex;

    final void animateCardToCenter(int seat, AnimationCallback callback) {
        AnimatorSet prop = new AnimatorSet();
        prop.setDuration(200);
        prop.setStartDelay(100);
        // All three animators read the view for this seat, so centerCardViews must already hold an
        // entry for it.
        prop.playTogether(
                ObjectAnimator.ofFloat(centerCardViews.get(seat), View.ROTATION_X, 0f),
                ObjectAnimator.ofFloat(centerCardViews.get(seat), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(centerCardViews.get(seat), View.SCALE_Y, 1.2f)
        );
        prop.setInterpolator(new EaseInterpolator());
        prop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onComplete();
            }
        });
        // The front face is shown 100 ms after the call, when the start delay ends and the
        // rotation starts. Without delayedRunner, the card turns without ever showing its front.
        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(() -> {
                centerCardViews.get(seat).showFrontWithRing();
            }, 100);
        prop.start();
    }

    //-------------------------- Card Adjustment to limit Screen width Start ------------------


    public static ArrayList<Float> getSpreadOffsets(int cardCount, float totalSpreadAngle) {
        ArrayList<Float> offsets = new ArrayList<>();

        // Dividing by cardCount + 1 keeps the outermost cards inside the spread angle. Example: 5
        // cards over 60 degrees gives a step of 10 and offsets -20, -10, 0, 10, 20. An even count
        // still gets a middle 0, so the list is one longer than cardCount.
        float angleStep = totalSpreadAngle / (cardCount + 1);
        offsets.add(0f); // The middle card
        for (int i = 0; i < cardCount / 2; i++) {
            float angle = angleStep * (i + 1);
            offsets.add(angle);
            offsets.add(0, -angle);
        }
        return offsets;
    }

    private void showNativeAd() {
        // Ads show only when the user is not ad-free, ads are allowed and allowKeepPlaying is set.
        // In every other case the ad frame is hidden.
        if (!(GamePreferences.isAdFree() || !canShowAds() || !allowKeepPlaying)) {
            // A non-null adContainer marks an ad as already requested, so later calls do nothing
            // until it is cleared.
            if (adContainer == null) {
                // The method returns before adContainer is assigned, so a later call with window
                // focus can still request the ad.
                if (!hasWindowFocus()) return;
                adContainer = findViewById(R.id.frmNA);
                adContainer.setVisibility(View.VISIBLE);
                if (adManager != null)
                    adManager.deliverNativeAd(new NativeAdCallback() {
                        @Override
                        public void onNativeAdReceived(NativeAd nativeAd) {
                            if (nativeAd == null) return;
                            // The callback may arrive after focus is lost or the container is
                            // cleared, and then the ad is dropped.
                            if (!hasWindowFocus() || adContainer == null) return;
                            NativeAdView view = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.nativead_playing, null);
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                            view.findViewById(R.id.frm).setVisibility(View.GONE);
                            populateNativeAd(nativeAd, view);
                        }
                    });
            }
        } else {
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An even cardCount places cards at half steps either side of zero with no centre card.
     * Example: a step of 10 and 4 cards gives -15, -5, 5, 15. An odd count adds a 0 centre and
     * whole steps. Up to 13 cards the step is a fixed scaled 45, so totalSpreadAngle is ignored
     * there.
     */
    public static ArrayList<Float> getAlignedCardOffsets(int cardCount, float totalSpreadAngle) {
        ArrayList<Float> offsets = new ArrayList<>();

        if (cardCount % 2 == 0) {
            float angleStep;
            if (cardCount <= 13) angleStep = getScaledValue(45);
            else angleStep = totalSpreadAngle / (cardCount + 1);

            for (int i = 0; i < (cardCount / 2); i++) {
                float angle = angleStep * i + angleStep / 2;
                offsets.add(angle);
                offsets.add(0, -angle);
            }
        } else {
            float angleStep;
            if (cardCount <= 13) angleStep = getScaledValue(45);
            else angleStep = totalSpreadAngle / (cardCount + 1);

            offsets.add(0f); // The middle card
            for (int i = 0; i < (cardCount / 2); i++) {
                float angle = angleStep * (i + 1);
                offsets.add(angle);
                offsets.add(0, -angle);
            }
        }
        return offsets;
    }

    /**
     * Returns one value per card, centre first then mirrored outward, each arcRadius * sin(angle)
     * starting from 90 degrees. With isCentralized false, delta is 10 but the right side steps by
     * 8 while the left steps by 10, so the arc is not symmetric. Example: n = 3 gives angles 100,
     * 90, 82.
     */
    private static ArrayList<Float> getArcPositions(boolean isCentralized, int n, float arcRadius) {
        int delta = isCentralized ? toScaledInt(5.8f) : 10;
        ArrayList<Integer> angles = new ArrayList<>();

        ArrayList<Float> arcCoordinates = new ArrayList<>();
        angles.add(90); // Initialize with 90 degrees
        arcCoordinates.add(arcRadius * (float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))));
        // An even n still yields n + 1 values, because the centre entry is always added first.
        for (int i = 0; i < n / 2; i++) {
            angles.add(angles.get(angles.size() - 1) - (delta - (isCentralized ? 0 : 2)));
            arcCoordinates.add(arcRadius * (float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))));
            angles.add(0, angles.get(0) + delta);
            arcCoordinates.add(0, arcRadius * (float) Math.sin(Math.toRadians(angles.get(0))));
        }
        return arcCoordinates;
    }

    //-------------------------- Card Adjustment to limit Screen width END------------------
}
