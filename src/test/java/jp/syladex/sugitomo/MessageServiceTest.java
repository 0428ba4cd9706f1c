/*
 * Builds the messaging service through Robolectric's service lifecycle and calls onMessageReceived
 * directly. It checks notifications through the shadow NotificationManager and log lines through
 * ShadowLog. One test also checks that the manifest routes the messaging event intent for this
 * package to MessageService.
 */
package jp.syladex.sugitomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * A push delivered to the messaging service as the host delivers it: a marketing push ends in a
 * posted notification, any other push is only logged.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * create() runs the service's onCreate before any message is delivered.
     */
    private final MessageService mService = Robolectric.buildService(MessageService.class).create().get();

    private static RemoteMessage.Builder message() {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com");
    }

    private List<Notification> posted() {
        return shadowOf(mContext.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void marketingPushIsPostedAsNotification() {
        // Resolves the intent the way the platform would, proving the manifest declares this
        // service for messaging events.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(mContext.getPackageName());
        assertEquals(MessageService.class.getName(),
                mContext.getPackageManager().resolveService(event, 0).serviceInfo.name);

        // With "_sid" set to "SFMC", the "title" and "alert" data become the notification's title
        // and text.
        mService.onMessageReceived(message()
                .addData("_sid", "SFMC").addData("title", "週末セール").addData("alert", "クーポン配信中").build());

        List<Notification> notifications = posted();
        assertEquals(1, notifications.size());
        assertEquals("週末セール", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("クーポン配信中", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void plainPushIsOnlyLogged() {
        mService.onMessageReceived(message().addData("title", "お知らせ").build());

        assertTrue(posted().isEmpty());
        // Index 1: another line is logged under this tag before the data map's toString, and
        // nothing is posted.
        assertEquals("{title=お知らせ}", ShadowLog.getLogsForTag("onMessageReceived").get(1).msg);
    }

    @Test
    public void notificationWithoutTitleIsStillPassedToTheMarketingSdk() {
        // "gcm.n." keys make a notification payload with a body and no title; the body is logged
        // under "onMessageBody" and one notification is still posted.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "本文");
        bundle.putString("_sid", "SFMC");
        mService.onMessageReceived(new RemoteMessage(bundle));

        assertEquals("本文", ShadowLog.getLogsForTag("onMessageBody").get(0).msg);
        assertEquals(1, posted().size());
    }
}
