// Stand-in replacing the marketing push SDK's push module callback for running on a JVM; not the SDK itself.
package com.salesforce.marketingcloud.sfmcsdk.modules.push;

import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface;

/** Receives the push module once it is ready. */
public interface PushModuleReadyListener {
    void ready(ModuleInterface module);

    void ready(PushModuleInterface module);

    /** The default dispatch of the generic overload: a push module goes to the push overload. */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void ready(PushModuleReadyListener listener, ModuleInterface module) {
            if (module instanceof PushModuleInterface) {
                listener.ready((PushModuleInterface) module);
            }
        }
    }
}
