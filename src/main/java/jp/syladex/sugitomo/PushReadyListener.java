/*
 * Holds one RemoteMessage until the SDK's push module is ready, then passes it to that module's
 * push message manager through handleMessage and logs it.
 */
package jp.syladex.sugitomo;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;

final class PushReadyListener implements PushModuleReadyListener {
    final RemoteMessage message;

    @Override
    public void ready(ModuleInterface module) {
        // The general module overload does no handling of its own and defers to the interface's
        // DefaultImpls.
        PushModuleReadyListener.DefaultImpls.ready(this, module);
    }

    @Override
    public final void ready(PushModuleInterface pushModule) {
        pushModule.getPushMessageManager().handleMessage(message);

        Log.d("handleMessage",message.toString());
    }

    PushReadyListener(RemoteMessage message) {
        this.message = message;
    }
}
