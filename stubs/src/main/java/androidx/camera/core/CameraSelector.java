// Stand-in replacing CameraX and the device camera for running on a JVM (Robolectric); not CameraX itself.
package androidx.camera.core;

/**
 * Which camera to use; the stand-in device has one, at the back.
 */
public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
