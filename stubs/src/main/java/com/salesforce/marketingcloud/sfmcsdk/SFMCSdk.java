// Stand-in replacing the marketing push SDK's entry point (SFMCSdk) for running on a JVM; not the SDK itself.
package com.salesforce.marketingcloud.sfmcsdk;

import android.app.ActivityThread;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;

/**
 * The SDK of the running application, made on the first request. Its push module shows marketing
 * pushes as local notifications of that application.
 */
public final class SFMCSdk {
    public static final Companion Companion = new Companion();

    private static SFMCSdk sInstance;

    private final PushModuleInterface mPushModule;

    private SFMCSdk(PushMessageManager pushMessageManager) {
        mPushModule = () -> pushMessageManager;
    }

    /** Hands the push module to the listener. */
    public void mp(PushModuleReadyListener listener) {
        listener.ready(mPushModule);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Hands the SDK to the listener, making it for the running application the first time. */
        public void requestSdk(SFMCSdkReadyListener listener) {
            SFMCSdk sdk;
            synchronized (SFMCSdk.class) {
                if (sInstance == null) {
                    sInstance = new SFMCSdk(new PushMessageManager(ActivityThread.currentApplication()));
                }
                sdk = sInstance;
            }
            listener.ready(sdk);
        }
    }
}
