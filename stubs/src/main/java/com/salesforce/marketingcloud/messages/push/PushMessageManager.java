// Stand-in replacing the marketing push SDK's push message manager for running on a JVM; not the SDK itself.
package com.salesforce.marketingcloud.messages.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Tells marketing pushes from others by their data, and shows a marketing push as a local
 * notification: data "title" as its title, "alert" as its text, opening the app when tapped.
 */
public class PushMessageManager {
    /** The data key that names the sender of a push, and the value that a marketing push has there. */
    static final String KEY_SENDER = "_sid";
    static final String MARKETING_SENDER = "SFMC";
    static final String CHANNEL_ID = "marketing_push";

    private final Context mContext;
    private int mLastNotificationId;

    public PushMessageManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static boolean isMarketingCloudPush(RemoteMessage message) {
        return MARKETING_SENDER.equals(message.getData().get(KEY_SENDER));
    }

    /** Shows a marketing push as a notification; returns false, showing nothing, for any other push. */
    public boolean handleMessage(RemoteMessage message) {
        if (!isMarketingCloudPush(message)) {
            return false;
        }
        Map<String, String> data = message.getData();
        NotificationManager manager = mContext.getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("alert"))
                .setAutoCancel(true);
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(++mLastNotificationId, builder.build());
        return true;
    }
}
