// Stand-in replacing the marketing push SDK's push module for running on a JVM; not the SDK itself.
package com.salesforce.marketingcloud.sfmcsdk.modules.push;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface;

/** The push module: gives the manager that handles push messages. */
public interface PushModuleInterface extends ModuleInterface {
    PushMessageManager getPushMessageManager();
}
