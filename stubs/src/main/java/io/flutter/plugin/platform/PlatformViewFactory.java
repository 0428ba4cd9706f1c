// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

/**
 * Makes the views of one view type; the Dart side's creation arguments come through the codec.
 */
public abstract class PlatformViewFactory {
    private final MessageCodec<Object> mCreateArgsCodec;

    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        mCreateArgsCodec = createArgsCodec;
    }

    public final MessageCodec<Object> getCreateArgsCodec() {
        return mCreateArgsCodec;
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
