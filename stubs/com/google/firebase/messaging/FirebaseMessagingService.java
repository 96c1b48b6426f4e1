// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service that push messages
// and new tokens reach; onNewToken(String) is called for a new token.
// A push message reaches it as a start Intent (action com.google.firebase.MESSAGING_EVENT) whose
// extras are the message. A message with a notification part (gcm.notification.title / .body) is
// shown here as a notification while the app is not in the foreground; every other message (a
// data message, or any message while the app is in the foreground) is handed to onMessageReceived.
// It is handled on the start call itself, not on a worker thread. No token is ever issued here.
package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class FirebaseMessagingService extends Service {
    private static final String CHANNEL = "push_messages";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle message = intent == null ? null : intent.getExtras();
        if (message != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            String title = message.getString("gcm.notification.title"), body = message.getString("gcm.notification.body");
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(process);
            if ((title != null || body != null) && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                show(title, body, startId);
            else
                onMessageReceived(new RemoteMessage(message));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void show(String title, String body, int id) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // FCM reads its default channel from manifest metadata; here the channel is always
        // push_messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        // Manifest metadata for a default icon, which FCM reads, is not read here.
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL).setSmallIcon(icon)
                .setContentTitle(title).setContentText(body).setAutoCancel(true);
        // A tap opens the app as its launcher icon does.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The launch intent carries none of the message's extras, unlike FCM, which passes its
        // data to the opened activity.
        if (open != null)
            builder.setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
