// Stand-in replacing CameraX and the device camera for running on a JVM (Robolectric); not CameraX itself.
package androidx.camera.core;

/**
 * Controls of a bound camera.
 */
public interface CameraControl {
    void enableTorch(boolean torch);
}
