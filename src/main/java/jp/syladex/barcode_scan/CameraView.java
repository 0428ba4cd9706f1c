package jp.syladex.barcode_scan;

import android.content.Context;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import java.util.Collections;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * One "camera_widget" view. The creation arguments are a FlutterConfiguration (formats to look for,
 * flash on or off). Every camera frame goes through a BarcodeAnalyzer, and each ScanResult is sent
 * to Dart as its bytes by the method "barcodeResult" on the channel "barcode_scan/camera_widget_<id>".
 */
public final class CameraView implements PlatformView, BarCodeCallback {
    private final View view;
    private final MethodChannel channel;
    private final ProcessCameraProvider cameraProvider;
    private final ImageAnalysis analysis;

    public CameraView(BinaryMessenger binaryMessenger, Context context, int id, Object args) {
        this.view = new View(context);
        this.channel = new MethodChannel(binaryMessenger, "barcode_scan/camera_widget_" + id);
        try {
            Protos.FlutterConfiguration configuration = Protos.FlutterConfiguration.parseFrom((byte[]) args);
            // no restriction means all formats, which BarcodeAnalyzer takes as "unknown"
            List<Protos.BarcodeFormat> formats = configuration.getRestrictFormatCount() == 0
                    ? Collections.singletonList(Protos.BarcodeFormat.unknown)
                    : configuration.getRestrictFormatList();
            BarcodeAnalyzer analyzer = new BarcodeAnalyzer(this, formats);
            this.analysis = new ImageAnalysis.Builder().build();
            // the frame is closed when its scan has completed, not before
            this.analysis.setAnalyzer(ContextCompat.getMainExecutor(context), image ->
                    analyzer.analyze(image.getImage(), image.getImageInfo().getRotationDegrees(), image::close));
            this.cameraProvider = ProcessCameraProvider.getInstance(context).get();
            Camera camera = this.cameraProvider.bindToLifecycle((LifecycleOwner) context, CameraSelector.DEFAULT_BACK_CAMERA, this.analysis);
            camera.getCameraControl().enableTorch(configuration.getFlashInit());
        } catch (Exception e) {
            throw new IllegalStateException("camera_widget " + id + " could not start", e);
        }
    }

    @Override
    public void barcodeResult(Protos.ScanResult result) {
        this.channel.invokeMethod("barcodeResult", result.toByteArray());
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void dispose() {
        this.analysis.clearAnalyzer();
        this.cameraProvider.unbind(this.analysis);
    }
}
