package jp.syladex.barcode_scan;

import android.content.Context;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import kf.l_2;

import qb.c_2;
import qb.p_2;

/**
 * Builds a CameraView for each "camera_widget" view. Every view shares the engine's messenger, and
 * the creation arguments are passed on unchanged.
 */
public final class CameraViewFactory extends PlatformViewFactory {

    private c_2 binaryMessenger;

    public CameraViewFactory(c_2 binaryMessenger) {
        super(p_2.a);
        l_2.e(binaryMessenger, "binaryMessenger");
        this.binaryMessenger = binaryMessenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        l_2.e(context, "context");
        return new CameraView(this.binaryMessenger, context, id, args);
    }
}
