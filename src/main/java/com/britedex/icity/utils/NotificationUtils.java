/*
 * Builds notifications with the launcher icon and posts them through NotificationManager. From
 * Android 8.0, notify places every notification in the single "icity" channel before posting it.
 */
package com.britedex.icity.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.icity.activity.R;

/**
 * 通知栏工具
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "icity";

    public static NotificationCompat.Builder builder(Context context) {
        // Only the small icon is set, which the system requires before it will show a
        // notification.
        return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher);
    }

    /**
     * 带应用名和默认声音、震动的通知
     */
    public static NotificationCompat.Builder builderDefault(Context context) {
        return builder(context).setContentTitle(context.getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_ALL);
    }

    public static void notify(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Android 8.0 起通知必须属于一个渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not add a second one, so repeating this
            // on each notify keeps a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            // The notification built by NotificationCompat has no channel, so it is turned back
            // into a builder, given the channel id and rebuilt.
            notification = Notification.Builder.recoverBuilder(context, notification)
                    .setChannelId(CHANNEL_ID).build();
        }
        // Posting with an id that is already shown replaces that notification.
        manager.notify(id, notification);
    }
}
