/*
 * Wraps Google Mobile Ads for one activity. It keeps at most one ready interstitial, rewarded and
 * rewarded-interstitial ad, loads each on request, shows it, and reports the outcome through an
 * AdCallback. Each ad type has a field that holds the ready ad and a flag that marks a pending
 * load. A load starts only when the network is connected, no ad is held and no load is pending;
 * the load callback fills the field and clears the flag. The show methods read the ad field
 * directly, so the matching is...Loaded check must return true first. While full-screen content is
 * up, GameUtils.debugMode is true and background music is paused.
 */
package EvdaNex;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dorlario.cardsclub.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * Every field is per instance, so each AdMobManager loads and holds its own ads independently of
 * any other instance.
 */
public class AdMobManager {

    /**
     * Serves as the load and show context and as the source of the ad unit id strings in
     * resources.
     */
    private final Activity activity;
    private final String logTag = "__GoogleAds__";
    /**
     * Each of these three fields is null when nothing is loaded or the ad was already consumed;
     * the loaders treat null as "needs loading".
     */
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Each flag is true from the start of a request until its load callback runs, so repeated
     * calls in that window start no duplicate request.
     */
    private boolean rewardedLoading;
    private boolean interstitialLoading;
    private boolean rewardedInterstitialLoading;

    /**
     * Initialization is started with an empty completion listener, and loading is requested right
     * away instead of waiting for that listener.
     */
    public AdMobManager(Activity activity) {
        this.activity = activity;
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Requests only the rewarded and interstitial ads; the rewarded interstitial is loaded
        // only through preloadRewardedInterstitial.
        loadAllAds();
    }

    /**
     * Returns false at once when nothing is held, even though a load is started: the load is
     * asynchronous, so only a later call can see true.
     */
    protected boolean isInterstitialLoaded() {
        if (interstitialAd == null)
            loadAllAds();
        return interstitialAd != null;
    }

    protected boolean isRewardedLoaded() {
        if (rewardedAd == null)
            loadAllAds();
        return rewardedAd != null;
    }

    /**
     * True only while a rewarded interstitial is held, meaning after its onAdLoaded and before it
     * is shown or fails to show.
     */
    protected boolean isRewardedInterstitialLoaded() {
        if (rewardedInterstitialAd == null)
            loadAllAds();
        return rewardedInterstitialAd != null;
    }

    /**
     * Each loader returns early when offline, already loaded or already loading, so calling this
     * often starts at most one request per type.
     */
    public void loadAllAds() {
        loadRewardedAd();
        loadInterstitial();
    }

    protected void loadInterstitial() {
        // The offline check comes before the flag is set, so no flag is left stuck and a call
        // after reconnecting can still start a load.
        if (!GamePreferences.isNetworkConnected(activity))
            return;
        // Interstitial and rewarded-interstitial loads also stop when GamePreferences reports ads
        // disabled; the rewarded load has no such check.
        if ((interstitialAd == null) && !interstitialLoading && !GamePreferences.isAdsDisabled()) {
            // The flag is set before the asynchronous call so that a second call arriving before
            // the callback is rejected by the check above.
            interstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, activity.getResources().getString(R.string.Google_InterstitialAd_ID), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onAdFailedToLoad(Interstitial): " + loadAdError.getMessage());
                    // After a failure both the field and the flag are cleared; there is no
                    // automatic retry, and the next load or is...Loaded call tries again.
                    interstitialAd = null;
                    interstitialLoading = false;
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onAdLoaded(Interstitial): ");
                    interstitialAd = ad;
                    interstitialLoading = false;
                }
            });
        }
    }

    /**
     * Public entry point for the rewarded-interstitial load, which loadAllAds does not cover.
     */
    public void preloadRewardedInterstitial() {
        loadRewardedInterstitial();
    }

    protected void loadRewardedAd() {
        if (!GamePreferences.isNetworkConnected(activity))
            return;
        // Same guard pattern as the interstitial load, minus the ads-disabled condition.
        if (rewardedAd == null && !rewardedLoading) {
            rewardedLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, activity.getResources().getString(R.string.Google_RewardedAd_Id), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onAdLoaded(Reward): ");
                    rewardedAd = ad;
                    rewardedLoading = false;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onAdFailedToLoad(Reward): " + loadAdError.getMessage());
                    rewardedAd = null;
                    rewardedLoading = false;
                }
            });
        }
    }

    protected void loadRewardedInterstitial() {
        if (!GamePreferences.isNetworkConnected(activity))
            return;
        if (rewardedInterstitialAd == null && !rewardedInterstitialLoading && !GamePreferences.isAdsDisabled()) {
            rewardedInterstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(activity, activity.getResources().getString(R.string.Google_RewardedInt_Id), adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onAdLoaded(RewardInterstitial): ");
                    rewardedInterstitialAd = ad;
                    rewardedInterstitialLoading = false;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onAdFailedToLoad(RewardInterstitial): " + adError.getMessage());
                    rewardedInterstitialAd = null;
                    rewardedInterstitialLoading = false;

                }
            });
        }
    }

    /**
     * Drops the held ads but leaves the loading flags alone, so a request already in flight can
     * still fill its field after this call.
     */
    protected void clearAds() {
        rewardedAd = null;
        interstitialAd = null;
        rewardedInterstitialAd = null;
    }

    /**
     * Requires interstitialAd to be non-null. The callback gets onInterstitialClosed(true) after
     * dismissal and onInterstitialClosed(false) when the ad could not be shown.
     */
    protected void showInterstitial(final AdCallback callback) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "ShowIntertitialAd: ");
        interstitialAd.show(activity);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onAdDismissedFullScreenContent(Intertitial): ");
                if (callback != null)
                    callback.onInterstitialClosed(true);
                // The field must be nulled before loadInterstitial, because that loader does
                // nothing while an ad is still held.
                interstitialAd = null;
                loadInterstitial();
                GameUtils.debugMode = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onAdFailedToShowFullScreenContent(Intertitial): ");
                if (callback != null)
                    callback.onInterstitialClosed(false);
                interstitialAd = null;
                loadInterstitial();
                GameUtils.debugMode = false;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onAdShowedFullScreenContent(Intertitial): ");
                // Music is paused here; nothing in this class resumes it.
                SoundManager.getInstance(activity).pauseBgMusic();
                GameUtils.debugMode = true;
            }
        });
    }

    /**
     * Requires rewardedAd to be non-null. The callback receives onRewardEarned only when a reward
     * arrived before dismissal, and onRewardCancelled otherwise.
     */
    protected void showRewardedAd(final AdCallback callback) {
        // A one-element array lets the anonymous listeners share a mutable slot. It stays null
        // unless onUserEarnedReward fires during this show.
        final RewardItem[] rewardItem = new RewardItem[1];
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem item) {
                if (GameUtils.soundEnabled) {
                    Log.d(logTag, "onUserEarnedReward(Reward): ");
                    int rewardAmount = item.getAmount();
                    String rewardType = item.getType();
                    Log.d(logTag, "The user earned the reward.");
                    Log.d(logTag, "onUserEarnedReward: Amount  --->   " + rewardAmount + "   |   Type  --->   " + rewardType);
                }
                // The item is only recorded here; the caller is told on dismissal.
                rewardItem[0] = item;
            }
        });
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (GameUtils.soundEnabled) {
                    Log.d(logTag, "onAdFailedToShowFullScreenContent(Reward): " + adError.getMessage());
                }
                // Nulling the field first lets loadRewardedAd start a fresh request.
                rewardedAd = null;
                rewardItem[0] = null;
                loadRewardedAd();
                if (callback != null)
                    callback.onRewardCancelled();
                GameUtils.debugMode = false;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onAdDismissedFullScreenContent(Reward): ");
                loadRewardedAd();
                GameUtils.debugMode = false;
                // Example: the user closes the ad early, so no reward callback ran, the slot is
                // null and onRewardCancelled is called. If the user watched to the end, the slot
                // holds the item and onRewardEarned is called.
                if (callback != null) {
                    if (rewardItem[0] == null)
                        callback.onRewardCancelled();
                    else
                        callback.onRewardEarned();
                }
                rewardItem[0] = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (GameUtils.soundEnabled) {
                    Log.d(logTag, "onAdShowedFullScreenContent(Reward): ");
                }
                // The ad is consumed as soon as it appears, so it cannot be shown twice, and a
                // replacement starts loading while this one is still on screen.
                rewardedAd = null;
                rewardItem[0] = null;
                loadRewardedAd();
                SoundManager.getInstance(activity).pauseBgMusic();
                GameUtils.debugMode = true;
            }
        });
    }

    /**
     * Requires rewardedInterstitialAd to be non-null. Unlike the other two show methods, no new
     * load is requested after this ad is shown, dismissed or fails.
     */
    protected void showRewardedInterstitialAd(final AdCallback callback) {
        final RewardItem[] rewardItem = new RewardItem[1];
        rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem item) {
                // Any reward is stored without logging; dismissal reads the slot to pick earned or
                // cancelled.
                rewardItem[0] = item;
            }
        });
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onAdDismissedFullScreenContent(RewardIntertitial): ");
                GameUtils.debugMode = false;
                if (callback != null) {
                    if (rewardItem[0] != null)
                        callback.onRewardEarned();
                    else
                        callback.onRewardCancelled();
                }
            }

            // On show failure the caller is told the reward was cancelled.
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onAdFailedToShowFullScreenContent(RewardIntertitial): " + adError.getMessage());
                rewardedInterstitialAd = null;
                GameUtils.debugMode = false;
                if (callback != null)
                    callback.onRewardCancelled();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onAdShowedFullScreenContent(RewardIntertitial): ");
                // The field is cleared on show without a reload, so isRewardedInterstitialLoaded
                // stays false until preloadRewardedInterstitial is called again.
                rewardedInterstitialAd = null;
                SoundManager.getInstance(activity).pauseBgMusic();
                GameUtils.debugMode = true;
            }
        });
    }
}
