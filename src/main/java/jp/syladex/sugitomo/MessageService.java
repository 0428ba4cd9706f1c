package jp.syladex.sugitomo;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.u0_2;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;

import kotlin.jvm.internal.Intrinsics;

public final class MessageService extends FirebaseMessagingService {

    private static final void forwardToSdk(final u0_2 message, final SFMCSdk sdk) {
        sdk.mp(new PushReadyListener(message));
    }

    @Override
    public void onMessageReceived(final u0_2 message) {
        Log.d("onMessageReceived", message.toString());
        Log.d("onMessageReceived", message.D().toString());

        // Runs only when I() returns a value. checkNotNull throws if the title or the body is
        // null.
        if(message.I() != null){
            final u0_2.c_2 titleSource = message.I();
            final String title = titleSource != null ? titleSource.p() : null;
            Intrinsics.checkNotNull(title);
            Log.d("onMessageTitle", title);
            final u0_2.c_2 bodySource = message.I();
            final String body = bodySource != null ? bodySource.a() : null;
            Intrinsics.checkNotNull(body);
            Log.d("onMessageBody", body);
        }

        // Only Marketing Cloud pushes are passed to the SDK, through requestSdk.
        if (PushMessageManager.isMarketingCloudPush(message))
            SFMCSdk.Companion.requestSdk(sdk -> forwardToSdk(message, sdk));
        // Runs for every message, whether it was forwarded or not.
        super.onMessageReceived(message);
    }


}
