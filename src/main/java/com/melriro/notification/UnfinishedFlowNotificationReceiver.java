/*
 * Schedules, cancels and posts a reminder notification. schedule and cancel build the same
 * broadcast PendingIntent, so cancel finds the alarm that schedule set, and onReceive posts its
 * notification under the id that cancel removes. NOTIFICATION_ID serves both as the PendingIntent
 * request code and as the notification id.
 */
package com.melriro.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melriro.copyglass.R;

/**
 * The unfinished-flow reminder: an alarm scheduled when the user leaves the app, cancelled when the
 * app is opened again; when it goes off, this receiver posts the notification that opens the app.
 */
public class UnfinishedFlowNotificationReceiver extends BroadcastReceiver {

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms after the schedule call.
     */
    public static final long REMINDER_DELAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String CHANNEL_ID = "unfinished_flow";
    private static final int NOTIFICATION_ID = 1001;

    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device. Setting again with an equal
        // PendingIntent replaces the earlier alarm, so only the most recent leave counts.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMINDER_DELAY_MILLIS,
                alarmIntent(context));
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also removes a reminder that is already posted, not just one that is still pending.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, UnfinishedFlowNotificationReceiver.class);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31. FLAG_UPDATE_CURRENT reuses
        // the existing PendingIntent for the same request code and component.
        return PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating an existing channel again does not duplicate
        // it, so this can run on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.unfinished_flow_notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Tapping the notification opens the app through its launcher intent, and setAutoCancel
        // removes the notification on tap.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.unfinished_flow_notification_title))
                .setContentText(context.getString(R.string.unfinished_flow_notification_message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
