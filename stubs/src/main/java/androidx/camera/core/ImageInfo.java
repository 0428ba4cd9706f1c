// Stand-in replacing CameraX and the device camera for running on a JVM (Robolectric); not CameraX itself.
package androidx.camera.core;

/**
 * About a frame: how far it must be turned clockwise to be upright.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
