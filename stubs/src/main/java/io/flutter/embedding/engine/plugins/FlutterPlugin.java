// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.embedding.engine.plugins;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * A plug-in that the engine attaches and detaches.
 */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** What the engine hands a plug-in: its messenger and its view registry. */
    class FlutterPluginBinding {
        private final BinaryMessenger mBinaryMessenger;
        private final PlatformViewRegistry mPlatformViewRegistry;

        public FlutterPluginBinding(BinaryMessenger binaryMessenger, PlatformViewRegistry platformViewRegistry) {
            mBinaryMessenger = binaryMessenger;
            mPlatformViewRegistry = platformViewRegistry;
        }

        public BinaryMessenger getBinaryMessenger() {
            return mBinaryMessenger;
        }

        public PlatformViewRegistry getPlatformViewRegistry() {
            return mPlatformViewRegistry;
        }
    }
}
