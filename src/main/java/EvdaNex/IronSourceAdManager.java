/*
 * Drives the ironSource mediation SDK for one activity, showing interstitials and rewarded videos
 * and reporting results through AdCallback. init enables client-side callbacks, sets a user id,
 * initializes both ad units and requests an interstitial. Each show method first installs a new
 * SDK listener for its ad unit, bound to the given callback, and then shows. The SDK therefore
 * sends events to the listener from the latest show call. Interstitials are reloaded after each
 * close or failed show. While an ad is open, background music is paused and GameUtils.debugMode is
 * true.
 */
package EvdaNex;

import android.app.Activity;
import android.util.Log;

import com.dorlario.cardsclub.R;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import utility.GameUtils;
import utility.SoundManager;

public class IronSourceAdManager {

    boolean adReady = false;
    public final String logTag = "__MyIronSonic__";
    Activity activity;

    public IronSourceAdManager(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * A load is requested only when no interstitial is ready, so a ready ad is not reloaded.
     */
    public void loadInterstitial() {
        if (!IronSource.isInterstitialReady())
            IronSource.loadInterstitial();
    }

    /**
     * The listener is installed before showInterstitial so that open, close and failure events
     * from this show reach the given callback.
     */
    protected void showInterstitial(final AdCallback callback) {
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onInterstitialAdReady(IronSource): ");
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onInterstitialAdLoadFailed(IronSource): " + ironSourceError.getErrorMessage());
                // A load failure only logs and resets debugMode; the callback hears only about
                // failed shows and closes.
                GameUtils.debugMode = false;
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onInterstitialAdOpened(IronSource): ");
                SoundManager.getInstance(activity).pauseBgMusic();
                GameUtils.debugMode = true;

            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onInterstitialAdShowSucceeded(IronSource): ");
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onInterstitialAdShowFailed(IronSource): " + ironSourceError.getErrorMessage());
                GameUtils.debugMode = false;
                // A failed show reports false, and a normal close reports true.
                if (callback != null)
                    callback.onInterstitialClosed(false);
                loadInterstitial();
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onInterstitialAdClicked(IronSource): ");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onInterstitialAdClosed(IronSource): ");
                GameUtils.debugMode = false;
                if (callback != null)
                    callback.onInterstitialClosed(true);
                 loadInterstitial();
            }
        });

        IronSource.showInterstitial();
    }

    protected void showRewardedVideo(String placementName, final AdCallback callback) {
        // A one-element slot that the listener can write to; it stays null unless onAdRewarded
        // fires during this show.
        final Placement[] rewardedPlacement = new Placement[1];
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onRewardedVideoAvailabilityChanged: ");
            }

            @Override
            public void onAdUnavailable() {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onRewardedVideoAvailabilityChanged: ");
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onRewardedVideoAdOpened: ");
                SoundManager.getInstance(activity).pauseBgMusic();
                GameUtils.debugMode = true;
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onRewardedVideoAdShowFailed: " + ironSourceError.getErrorMessage());
                GameUtils.debugMode = false;
                // After a rewarded show fails, the interstitial is reloaded, not the rewarded
                // video, and the callback reports a cancellation.
                if (callback != null)
                    callback.onRewardCancelled();
                loadInterstitial();
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onRewardedVideoAdClicked: ");
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onRewardedVideoAdRewarded: ");
                // The placement is only recorded here; the callback is called once, on close.
                rewardedPlacement[0] = placement;
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onRewardedVideoAdClosed: ");
                loadInterstitial();
                if (callback != null) {
                    // Example: the video is closed before onAdRewarded, so the slot is null and
                    // onRewardCancelled is called. After a completed view it holds the placement
                    // and onRewardEarned is called.
                    if (rewardedPlacement[0] == null)
                        callback.onRewardCancelled();
                    else
                        callback.onRewardEarned();
                }
                GameUtils.debugMode = false;
            }
        });

        IronSource.showRewardedVideo(placementName);
    }

    protected void release() {
    }


    /**
     * Must run before any load or show call; the constructor calls it.
     */
    public void init() {
        //Set IronSourceNetworkAdapter's callbacks to Client-Side
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        String gaid = IronSource.getAdvertiserId(activity);
        // When the SDK returns no advertising id, or an empty one, the app_name string is used as
        // the user id instead.
        if (gaid == null || gaid.contentEquals("")) {
            gaid = activity.getResources().getString(R.string.app_name);
        }
        IronSource.setUserId(gaid);
        // Both units are initialized in one call, so the rewarded video needs no separate load
        // request in this class.
        IronSource.init(activity, activity.getString(R.string.id_Ironsource_App_key), IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        loadInterstitial();
    }
}
