// Stand-in replacing CameraX and the device camera for running on a JVM (Robolectric); not CameraX itself.
package androidx.camera.core;

import android.media.Image;

/**
 * A camera frame handed to an analyzer, to be closed when done with.
 */
public interface ImageProxy {
    Image getImage();

    ImageInfo getImageInfo();

    void close();
}
