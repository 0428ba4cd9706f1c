// Stand-in replacing the marketing push SDK's ready callback for running on a JVM; not the SDK itself.
package com.salesforce.marketingcloud.sfmcsdk;

/** Receives the SDK from SFMCSdk.Companion.requestSdk. */
public interface SFMCSdkReadyListener {
    void ready(SFMCSdk sdk);
}
