// Stand-in for Google Mobile Ads' LoadAdError. No ad server is reachable here, so every load ends
// with noFill().
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The error every load of the stand-in reports: no ad came. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No ad to show", "com.google.android.gms.ads");
    }
}
