// Stand-in for Firebase Cloud Messaging. There is no messaging service here, so no token can be had:
// getToken fails. f() and A(boolean) are the shrunk names the code calls for getInstance() and for
// turning auto-init on or off.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private boolean autoInitEnabled;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    public static FirebaseMessaging f() {
        return getInstance();
    }

    /**
     * Kept in memory only; the real auto-init setting persists across restarts.
     */
    public void A(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
