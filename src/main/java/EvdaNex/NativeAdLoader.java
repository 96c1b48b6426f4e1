/*
 * Loads one AdMob native ad at a time and hands it to a NativeAdCallback. The constructor starts a
 * load unless ads are disabled. When an ad arrives while the activity is still alive, any
 * previously held ad is destroyed, and the new one is kept and passed to the registered listener.
 * deliverNativeAd registers a listener and answers at once with the held ad or null.
 * refreshNativeAd destroys the held ad, drops the listener and loads another.
 */
package EvdaNex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.Log;

import com.dorlario.cardsclub.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import utility.GamePreferences;
import utility.GameUtils;

public class NativeAdLoader {
    Activity activity;
    Dialog loadingDialog;
    NativeAdCallback nativeAdCallback;
    AdLoader adLoader;
    private NativeAd nativeAd = null;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
        loadNativeAd();
    }

    AdLoader.Builder adLoaderBuilder;

    private void loadNativeAd() {
        if (GamePreferences.isAdsDisabled())
            return;
        adLoaderBuilder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.id_NativeAd_admob));
        // The lambda parameter nativeAd shadows the field, so the bare name means the newly loaded
        // ad and this.nativeAd means the held one.
        adLoaderBuilder.forNativeAd(nativeAd -> {
            if (GameUtils.soundEnabled)
                Log.d("_NativeAdView", "onNativeAdLoaded: ");
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    // If this callback occurs after the activity is destroyed,
                    // do not bother with populating the ad in the view
                    nativeAd.destroy();
                    return;
                }
            }

            // If this callback occurs while the activity is finishing,
            // do not bother with populating the ad in the view
            if (activity.isFinishing()) {
                nativeAd.destroy();
                return;
            }
            // While another request is still loading, this ad is not delivered.
            if (adLoaderBuilder.build().isLoading()) {
                if (GameUtils.soundEnabled)
                    Log.d("AdMobNativeAD___", "onNativeAdLoaded: running" + loadingDialog);
            } else {
                if (GameUtils.soundEnabled)
                    Log.d("AdMobNativeAD___", "onNativeAdLoaded: loaded" + loadingDialog);

                // The old ad is destroyed before it is replaced, so at most one native ad is held
                // at a time.
                if (this.nativeAd != null) {
                    this.nativeAd.destroy();
                }
                this.nativeAd = nativeAd;
                // Goes to the listener registered earlier; with no listener registered,
                // deliverNativeAd does nothing.
                deliverNativeAd(nativeAdCallback);
            }
        });

        adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                adError.getDomain(), adError.getCode(), adError.getMessage());
                if (GameUtils.soundEnabled)
                    Log.d("_NativeAdView", "onAdFailedToLoad: " + error);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Example: with an ad held, it is destroyed and the listener is dropped before a new load
     * starts. With no ad held, the listener is kept and simply receives the next ad.
     */
    public void refreshNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            nativeAdCallback = null;
        }
        loadNativeAd();
    }

    /** Hiding the ad frame: the shown ad goes and the next one loads (Hearts calls refreshNativeAd there). */
    public void destroy() {
        refreshNativeAd();
    }


    /**
     * The listener is stored even when the answer is null, so an ad that arrives later is
     * delivered to it as well.
     */
    public void deliverNativeAd(NativeAdCallback listener) {
        nativeAdCallback = listener;
        if (nativeAd != null && listener!=null) {
            listener.onNativeAdReceived(nativeAd);
        }
        else if(listener!=null){
            listener.onNativeAdReceived(null);
        }
    }
}
