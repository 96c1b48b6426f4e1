// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service that push messages
// and new tokens reach. s(String) is the shrunk name the code overrides for a new token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void s(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
