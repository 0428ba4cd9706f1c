/*
 * Logs each incoming Firebase message, its data map and any notification title and body. Marketing
 * Cloud pushes are also handed on: once requestSdk supplies the SDK, forwardToSdk passes a
 * PushReadyListener holding the message to sdk.mp. super.onMessageReceived then runs for every
 * message.
 */
package jp.syladex.sugitomo;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;


public final class MessageService extends FirebaseMessagingService {

    private static final void forwardToSdk(final RemoteMessage message, final SFMCSdk sdk) {
        sdk.mp(new PushReadyListener(message));
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        Log.d("onMessageReceived", message.toString());
        Log.d("onMessageReceived", message.getData().toString());

        // Runs only when getNotification() returns a value. The title and the body are logged only
        // when present.
        if(message.getNotification() != null){
            final RemoteMessage.Notification titleSource = message.getNotification();
            final String title = titleSource != null ? titleSource.getTitle() : null;
            if (title != null)
                Log.d("onMessageTitle", title);
            final RemoteMessage.Notification bodySource = message.getNotification();
            final String body = bodySource != null ? bodySource.getBody() : null;
            if (body != null)
                Log.d("onMessageBody", body);
        }

        if (PushMessageManager.isMarketingCloudPush(message))
            SFMCSdk.Companion.requestSdk(sdk -> forwardToSdk(message, sdk));
        // Reached whether or not the message was forwarded, after any forwarding request has been
        // made.
        super.onMessageReceived(message);
    }


}
