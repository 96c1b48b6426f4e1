package EvdaNex;

import android.app.Activity;
import android.content.Context;

import utility.GamePreferences;

/**
 * The app's one ad handler. HomeScreen creates it; creating it hands it to the application
 * (GamePreferences.appOpenManager), where every screen and dialog finds it. It shows the AdMob
 * interstitial and rewarded ads that AdMobManager keeps loaded and tells the caller's AdCallback how
 * each one ended; when no ad is loaded, or ads are paused, the callback hears at once that none was
 * shown, so the game goes on.
 */
public class GameEventHandler {

    private final AdMobManager adMob;
    private boolean paused;

    /**
     * The last handler made is the one the application keeps; with no GamePreferences instance
     * yet, it is not handed on.
     */
    public GameEventHandler(Activity activity) {
        adMob = new AdMobManager(activity);
        if (GamePreferences.getInstance() != null)
            GamePreferences.getInstance().appOpenManager = this;
    }

    /** Starts loading every kind of ad; a kind already loaded or loading is left as it is. */
    public void init(Context context) {
        adMob.loadAllAds();
    }

    /** The home screen is back: ads held back by pauseAds may show again. */
    public void resume() {
        paused = false;
    }

    /** The home screen stopped; the loaded ads stay for the screens that follow. */
    public void stop() {
    }

    /** The app is closing (HomeScreen's exit): the loaded ads are let go. */
    public void release() {
        adMob.clearAds();
    }

    /** Holds ads back until resume or reset, e.g. while an offer is on screen. */
    public void pauseAds() {
        paused = true;
    }

    /** Lets ads show again and reports to the callback, if any, that none was shown now. */
    public void reset(AdCallback callback) {
        // Unpauses, asks for fresh ads and reports that no ad was shown, so a caller waiting on
        // the callback goes on.
        paused = false;
        adMob.loadAllAds();
        if (callback != null)
            callback.onInterstitialClosed(false);
    }

    // Interstitials.

    public void showInterstitial(AdCallback callback) {
        // When paused or nothing is loaded, an interstitial is asked for so a later call can show
        // one, and the callback hears false at once, on the calling thread.
        if (!paused && adMob.isInterstitialLoaded()) {
            adMob.showInterstitial(callback);
        } else {
            adMob.loadInterstitial();
            if (callback != null)
                callback.onInterstitialClosed(false);
        }
    }

    public void showInterstitialAd(AdCallback callback) {
        showInterstitial(callback);
    }

    public void showFullScreenAd(AdCallback callback) {
        showInterstitial(callback);
    }

    public void show(AdCallback callback) {
        showInterstitial(callback);
    }

    public void show() {
        showInterstitial(null);
    }

    // Rewarded ads.

    public void showRewardedAd(AdCallback callback) {
        // As with interstitials: a failed attempt asks for a rewarded ad and reports cancelled, so
        // no reward is granted.
        if (!paused && adMob.isRewardedLoaded()) {
            adMob.showRewardedAd(callback);
        } else {
            adMob.loadRewardedAd();
            if (callback != null)
                callback.onRewardCancelled();
        }
    }

    public void showRewardedVideo(AdCallback callback) {
        showRewardedAd(callback);
    }

    public void showAd(AdCallback callback) {
        showRewardedAd(callback);
    }

    public void requestAd(AdCallback callback) {
        showRewardedAd(callback);
    }

    /** Whether a rewarded ad could be shown now. */
    public boolean isAdAvailable() {
        // Paused counts as unavailable, the same test showRewardedAd makes, so this agrees with
        // what showRewardedAd would do now.
        return !paused && adMob.isRewardedLoaded();
    }

    public boolean isAvailable() {
        return isAdAvailable();
    }

    public boolean isAdReady() {
        return isAdAvailable();
    }

    public boolean isAdLoaded() {
        return isAdAvailable();
    }

    public boolean isEnabled() {
        return isAdAvailable();
    }
}
