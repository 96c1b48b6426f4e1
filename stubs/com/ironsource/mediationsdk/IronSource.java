// Stand-in for the ironSource LevelPlay SDK. No ad server is reachable here: an ad is never ready, a
// load reports that no ad came, and a show reports that it failed, each once the current call
// returns, to the listener set by then.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public final class IronSource {
    public enum AD_UNIT {INTERSTITIAL, REWARDED_VIDEO}

    private static final int NO_FILL = 509;
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedVideoListener;

    private IronSource() {
    }

    /**
     * All arguments are ignored and no ad unit is started, unlike the real SDK.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    /** No advertising ID can be had here. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setUserId(String userId) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void loadInterstitial() {
        post(() -> {
            if (interstitialListener != null)
                interstitialListener.onAdLoadFailed(new IronSourceError(NO_FILL, "No ads to show"));
        });
    }

    public static void showInterstitial() {
        post(() -> {
            if (interstitialListener != null)
                interstitialListener.onAdShowFailed(new IronSourceError(NO_FILL, "No ads to show"), null);
        });
    }

    public static void showRewardedVideo(String placementName) {
        post(() -> {
            if (rewardedVideoListener != null)
                rewardedVideoListener.onAdShowFailed(new IronSourceError(NO_FILL, "No ads to show"), null);
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
