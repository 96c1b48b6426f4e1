// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message, built from its extras.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
