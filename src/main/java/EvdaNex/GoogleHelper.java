package EvdaNex;

import android.app.Activity;

/** The native-ad loader under the name the whist table uses for it. */
public class GoogleHelper extends NativeAdLoader {

    /**
     * Adds nothing to NativeAdLoader; the activity goes straight to it.
     */
    public GoogleHelper(Activity activity) {
        super(activity);
    }
}
