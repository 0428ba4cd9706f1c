// Stand-in replacing the marketing push SDK's module type for running on a JVM; not the SDK itself.
package com.salesforce.marketingcloud.sfmcsdk.modules;

/** A module of the SDK. */
public interface ModuleInterface {
}
