/*
 * Handles a broadcast whose int extra rc decides the result. When rc is 2, it only clears the
 * Bonut preference. Otherwise, if GamePreferences holds an appOpenManager, it cancels all
 * notifications and stops. In every remaining case it picks a random message from the notification
 * string array, or the drCliam string when rc is 0 and Bonut is false. It then builds a
 * notification that opens Splash and posts it only if notifications are enabled in preferences.
 */
package utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.Splash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class GameNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as 0, which leads to the drCliam check below.
        int rc = intent.getIntExtra("rc",0);
        if (GameUtils.soundEnabled){
            Log.d("GameNotification", "onReceive: Request Code"+rc);
        }
        if (rc==2){
            GamePreferences.setBonut(false);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (GamePreferences.getInstance().appOpenManager!=null){
            manager.cancelAll();
            return;
        }
        ArrayList<String> daNotes =new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.notification)));
        String note = daNotes.get(new Random().nextInt(daNotes.size()));
        Intent notificationIntent = new Intent(context, Splash.class);
        PendingIntent pendingIntent;
        // From Android 12 (S) a PendingIntent has to state its mutability, so FLAG_IMMUTABLE is
        // added; FLAG_UPDATE_CURRENT updates an existing one with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        }
        if (rc==0 && !GamePreferences.getBonut())
            note =  context.getResources().getString(R.string.drCliam);

        // Channels exist only from Android 8 (O). Creating a channel that already exists again is
        // harmless, so the channel is present before each post. Its id comes from
        // Notify_channelId, the same string the builder uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.Notify_channelId);
            String description = "General Notifications send by system";
            int importance = NotificationManager.IMPORTANCE_HIGH;
             manager = context.getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = new NotificationChannel(name.toString(), "General Notification", importance);
            notificationChannel.setDescription(description);
            manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.Notify_channelId))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(note))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        if (GamePreferences.isNotification()){
            // With the fixed id 0, each new notification replaces the previous one rather than
            // stacking.
            manager.notify(0, builder.build());
        }

    }
}
