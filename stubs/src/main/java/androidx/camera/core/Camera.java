// Stand-in replacing CameraX and the device camera for running on a JVM (Robolectric); not CameraX itself.
package androidx.camera.core;

/**
 * A camera bound to a use.
 */
public interface Camera {
    CameraControl getCameraControl();
}
