// Stand-in replacing CameraX and the device camera for running on a JVM (Robolectric); not CameraX itself.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * The app's camera (one per application): the analyses bound to it get every frame it sees. Its
 * picture comes from {@link #capture}, where a real camera has its image sensor.
 */
public final class ProcessCameraProvider {
    private static final Map<Context, ProcessCameraProvider> sInstances = new WeakHashMap<>();

    private final List<ImageAnalysis> mBound = new ArrayList<>();
    private boolean mTorch;

    private ProcessCameraProvider() {
    }

    public static synchronized Future<ProcessCameraProvider> getInstance(Context context) {
        ProcessCameraProvider provider = sInstances.get(context.getApplicationContext());
        if (provider == null) {
            provider = new ProcessCameraProvider();
            sInstances.put(context.getApplicationContext(), provider);
        }
        return CompletableFuture.completedFuture(provider);
    }

    public synchronized Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, ImageAnalysis analysis) {
        mBound.add(analysis);
        return () -> torch -> mTorch = torch;
    }

    public synchronized void unbind(ImageAnalysis analysis) {
        mBound.remove(analysis);
    }

    /**
     * The camera sees a grey picture (one brightness byte per pixel, row by row): each bound
     * analysis gets it as a YUV_420_888 frame.
     */
    public synchronized void capture(byte[] luminance, int width, int height, int rotationDegrees) {
        for (ImageAnalysis analysis : mBound) {
            analysis.deliver(new CameraFrame(luminance, width, height, rotationDegrees));
        }
    }
}
