// Stand-in for Firebase Analytics. Nothing is sent anywhere; it only keeps whether collection is on.
// a(boolean) is the shrunk name the code calls for turning collection on or off.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Kept in memory only, unlike the real setting, which persists.
     */
    public void a(boolean enabled) {
        collectionEnabled = enabled;
    }
}
