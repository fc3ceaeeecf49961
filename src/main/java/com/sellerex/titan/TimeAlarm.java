/*
 * Builds and posts a notification from the id, title and message extras of the broadcast intent.
 * On Android O and later it first creates the notification channel and builds against it; earlier
 * versions use the builder without a channel. The notification is removed when tapped.
 */
package com.sellerex.titan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The alarm receiver: posts the local notification that GameApp.scheduleLocalNotification put in
 * its intent. Tapping it opens the app.
 */
public class TimeAlarm extends BroadcastReceiver
{
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String CHANNEL_ID = "game";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists does no harm, so doing it on every alarm
            // keeps the channel present without extra state.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null)
        {
            // All notifications share request code 0, which works because each one opens the same
            // launch intent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        // The id is the one scheduleLocalNotification used, so a later notification with the same
        // id replaces the one shown; a missing extra gives 0.
        manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
