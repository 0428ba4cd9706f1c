/*
 * Creates the camera platform views. Each view Flutter requests is built with the messenger given
 * at construction, plus that view's context, id and creation arguments.
 */
package jp.syladex.barcode_scan;

import android.content.Context;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import kotlin.jvm.internal.Intrinsics;

public final class CameraViewFactory extends PlatformViewFactory {

    private BinaryMessenger binaryMessenger;

    public CameraViewFactory(BinaryMessenger binaryMessenger) {
        // Creation arguments are decoded with the standard message codec before create receives
        // them.
        super(StandardMessageCodec.INSTANCE);
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        this.binaryMessenger = binaryMessenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new CameraView(this.binaryMessenger, context, id, args);
    }
}
