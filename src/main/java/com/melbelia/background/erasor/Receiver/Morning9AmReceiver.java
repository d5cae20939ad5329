/*
 * Posts a reminder notification that reopens the splash screen; onReceive supplies id 9 and its
 * text, and ShowNotification is shared with Morning10AmReceiver, which passes id 10 and its own
 * text.
 */
package com.melbelia.background.erasor.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melbelia.background.erasor.Activitys.SplashScreanActivity;
import com.melbelia.background.erasor.R;

/**
 * The 10:00 reminder. Its notification opens the app when tapped.
 */
public class Morning9AmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowNotification(context, 9, "Cut out a photo and give it a new background.");
    }

    /**
     * The notification id is also the PendingIntent request code, so each id keeps its own pending
     * intent, and posting an id again replaces both.
     */
    static void ShowNotification(Context context, int notificationId, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; creating one again with the same id
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, SplashScreanActivity.class);
        // NEW_TASK is needed because the activity is started from a receiver's context, which is
        // not an activity.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, notificationId, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.autocut)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
