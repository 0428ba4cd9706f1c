package jp.syladex.barcode_scan;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformView;

/**
 * Example host (README): attaches the plug-in to the Flutter host as Flutter does, calls its three
 * methods, opens a "camera_widget" view and shows the camera an EAN-13 barcode that ZXing draws from
 * the number given as the first argument (12 or 13 digits); prints what comes back over the channels.
 * Runs in an Android activity (Robolectric here).
 */
public final class BarcodeScanExample {
    public static void main(String[] args) throws Exception {
        String number = args.length > 0 ? args[0] : "490123456789";
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        Activity activity = instrumentation.startActivitySync(new Intent(instrumentation.getTargetContext(), ComponentActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        FlutterEngine engine = new FlutterEngine(activity);
        engine.addPlugin(new BarcodeScanPlugin());
        for (String method : new String[]{"cameraPermission", "requestPermission", "checkDeniedEver"}) {
            engine.invokeMethod("barcode_scan", method, null, answer -> System.out.println(method + ": " + answer));
        }

        engine.setMethodCallHandler("barcode_scan/camera_widget_0", (method, arguments) -> {
            try {
                Protos.ScanResult result = Protos.ScanResult.parseFrom((byte[]) arguments);
                System.out.println(method + ": " + result.getType() + " " + result.getFormat() + " " + result.getRawContent());
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalArgumentException(e);
            }
        });
        byte[] configuration = Protos.FlutterConfiguration.newBuilder()
                .addRestrictFormat(Protos.BarcodeFormat.ean13).build().toByteArray();
        PlatformView view = engine.createView("camera_widget", 0, configuration);

        BitMatrix drawn = new MultiFormatWriter().encode(number, BarcodeFormat.EAN_13, 400, 200);
        byte[] picture = new byte[drawn.getWidth() * drawn.getHeight()];
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                picture[y * drawn.getWidth() + x] = (byte) (drawn.get(x, y) ? 0 : 255);
            }
        }
        ProcessCameraProvider.getInstance(activity).get().capture(picture, drawn.getWidth(), drawn.getHeight(), 0);
        instrumentation.waitForIdleSync();
        view.dispose();
    }
}
