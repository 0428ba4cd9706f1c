/*
 * Hosts the plugin in a FlutterEngine built on a fresh Robolectric ComponentActivity for each
 * test. Permission tests call "barcode_scan" methods, which append their answers in call order to
 * mAnswers, and then check the dialog or settings screen the shadow activity recorded. Scan tests
 * draw a barcode with ZXing, turn it into a grayscale frame and pass it through the camera
 * provider. They then collect the ScanResult messages that the "camera_widget" view with id 3
 * sends back on its channel. The last test calls onMethodCall on a plugin with no engine or
 * activity.
 */
package jp.syladex.barcode_scan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug-in as Flutter hosts it: its permission answers over "barcode_scan" and "barcode_scan/events",
 * and the ScanResults of a "camera_widget" view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeScanPluginTest {
    private Activity mActivity;
    private FlutterEngine mEngine;
    /**
     * Each call appends its answer, so the order of assertions follows the order of calls.
     */
    private final List<Object> mAnswers = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() brings the activity to the resumed state before the engine is built on it.
        mActivity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        mEngine = new FlutterEngine(mActivity);
        mEngine.addPlugin(new BarcodeScanPlugin());
    }

    private void call(String method) {
        mEngine.invokeMethod("barcode_scan", method, null, mAnswers::add);
    }

    @Test
    public void grantedPermissionIsAnsweredTrue() {
        // With the permission already granted, both methods answer true without any dialog.
        shadowOf(mActivity).grantPermissions(Manifest.permission.CAMERA);
        call("cameraPermission");
        call("requestPermission");
        assertEquals(List.of(true, true), mAnswers);
    }

    @Test
    public void deniedPermissionOpensTheDialogAndItsAnswerComesAsAnEvent() {
        List<Object> events = new ArrayList<>();
        // Answers that arrive later, after the dialog, come on the event channel and are collected
        // here.
        mEngine.listen("barcode_scan/events", events::add);
        call("cameraPermission");
        call("requestPermission");
        call("checkDeniedEver");
        // Without the permission all three answer false, and requestPermission opens the system
        // dialog with request code 200.
        assertEquals(List.of(false, false, false), mAnswers);
        assertEquals(200, shadowOf(mActivity).getLastRequestedPermission().requestCode);

        // Feeding back a grant for request code 200 sends a single true event.
        mEngine.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(true), events);
    }

    @Test
    public void permissionDeniedBeforeOpensTheAppSettings() {
        // With a rationale to show, checkDeniedEver answers true and requestPermission answers
        // false. Instead of the dialog, it opens the app's details settings with request code 0.
        shadowOf(mActivity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        call("checkDeniedEver");
        call("requestPermission");
        assertEquals(List.of(true, false), mAnswers);
        ShadowActivity.IntentForResult settings = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals(0, settings.requestCode);
    }

    /** Shows a "camera_widget" looking for formats a picture of contents in format (none: blank). */
    private List<Protos.ScanResult> scan(List<Protos.BarcodeFormat> formats, BarcodeFormat format, String contents) throws Exception {
        // Uses a default picture width of 300 pixels.
        return scan(formats, format, contents, 300);
    }

    /** As above, the picture width in pixels (ZXing reads its own UPC-E only at some widths, 320 among them). */
    private List<Protos.ScanResult> scan(List<Protos.BarcodeFormat> formats, BarcodeFormat format, String contents, int width) throws Exception {
        List<Protos.ScanResult> results = new ArrayList<>();
        // A view created with id 3 reports on "barcode_scan/camera_widget_3". Each call's
        // arguments are the bytes of one ScanResult, and a failed parse becomes an AssertionError.
        mEngine.setMethodCallHandler("barcode_scan/camera_widget_3", (method, arguments) -> {
            try {
                results.add(Protos.ScanResult.parseFrom((byte[]) arguments));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // An empty format list sets no restriction; the QR test passes List.of() and still gets
        // its QR result.
        byte[] configuration = Protos.FlutterConfiguration.newBuilder().addAllRestrictFormat(formats).build().toByteArray();
        mEngine.createView("camera_widget", 3, configuration);

        // A null format gives a blank 300x300 matrix with no set modules; the loops below use the
        // matrix's own width and height, not the requested ones.
        BitMatrix drawn = format == null ? new BitMatrix(300, 300) : new MultiFormatWriter().encode(contents, format, width, 300);
        // One byte per pixel in row order, index y * width + x; e.g. pixel (2, 1) in a 300-wide
        // picture is index 302. Set modules become 0 (black) and empty ones 255 (white).
        byte[] picture = new byte[drawn.getWidth() * drawn.getHeight()];
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                picture[y * drawn.getWidth() + x] = (byte) (drawn.get(x, y) ? 0 : 255);
            }
        }
        ProcessCameraProvider.getInstance(mActivity).get().capture(picture, drawn.getWidth(), drawn.getHeight(), 0);
        // Results reach the channel handler through the main looper, so they are only in the list
        // after idle.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void frameWithABarcodeGivesItsScanResult() throws Exception {
        List<Protos.ScanResult> results = scan(List.of(), BarcodeFormat.QR_CODE, "https://example.com/coupon/42");
        assertEquals(1, results.size());
        assertEquals(Protos.ResultType.Barcode, results.get(0).getType());
        assertEquals(Protos.BarcodeFormat.qr, results.get(0).getFormat());
        assertEquals("https://example.com/coupon/42", results.get(0).getRawContent());
    }

    @Test
    public void frameWithoutABarcodeGivesNone() throws Exception {
        // A blank frame yields no result even when a format is asked for.
        assertEquals(0, scan(List.of(Protos.BarcodeFormat.ean13), null, null).size());
    }

    @Test
    public void barcodeOfAFormatNotAskedForGivesNone() throws Exception {
        // A readable EAN-13 code is ignored when only QR is asked for.
        assertEquals(0, scan(List.of(Protos.BarcodeFormat.qr), BarcodeFormat.EAN_13, "490123456789").size());
    }

    @Test
    public void upcEBarcodeIsFoundWhenOnlyUpcEIsAskedFor() throws Exception {
        // Width 320 is one of the widths at which the drawn UPC-E can be read back.
        List<Protos.ScanResult> results = scan(List.of(Protos.BarcodeFormat.upce), BarcodeFormat.UPC_E, "01234565", 320);
        assertEquals(1, results.size());
        assertEquals(Protos.BarcodeFormat.upce, results.get(0).getFormat());
        assertEquals("01234565", results.get(0).getRawContent());
    }

    @Test
    public void unknownMethodIsAnsweredNotImplementedAndNoActivityGivesFalse() {
        List<String> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object answer) {
                answers.add(String.valueOf(answer));
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        };
        // This plugin is attached to no engine or activity: "scan" is answered notImplemented and
        // checkDeniedEver answers false.
        BarcodeScanPlugin plugin = new BarcodeScanPlugin();
        plugin.onMethodCall(new MethodCall("scan", null), result);
        plugin.onMethodCall(new MethodCall("checkDeniedEver", null), result);
        assertEquals(List.of("notImplemented", "false"), answers);
    }
}
