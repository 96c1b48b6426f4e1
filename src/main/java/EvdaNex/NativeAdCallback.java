/*
 * Receives a native ad from NativeAdLoader, or null when none is ready.
 */
package EvdaNex;

import com.google.android.gms.ads.nativead.NativeAd;

public interface NativeAdCallback {

    public void onNativeAdReceived(NativeAd newNativeAd);
}
