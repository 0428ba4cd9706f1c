// Stand-in replacing CameraX and the device camera for running on a JVM (Robolectric); not CameraX itself.
package androidx.camera.lifecycle;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A frame of the camera: a grey picture as a YUV_420_888 image (its U and V planes all 128).
 */
final class CameraFrame implements ImageProxy {
    private final Image mImage;
    private final int mRotationDegrees;

    CameraFrame(byte[] luminance, int width, int height, int rotationDegrees) {
        mRotationDegrees = rotationDegrees;
        long timestamp = System.nanoTime();
        int chromaWidth = (width + 1) / 2;
        byte[] chroma = new byte[chromaWidth * ((height + 1) / 2)];
        Arrays.fill(chroma, (byte) 128);
        Image.Plane[] planes = {plane(luminance.clone(), width), plane(chroma, chromaWidth), plane(chroma.clone(), chromaWidth)};
        mImage = new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                return planes;
            }

            @Override
            public void close() {
                // Closing only empties the plane array, so a later getPlanes call gets null
                // entries while getWidth and the other getters still answer in this stub, unlike
                // Android's Image, which throws IllegalStateException from any of its methods once
                // closed.
                Arrays.fill(planes, null);
            }
        };
    }

    private static Image.Plane plane(byte[] bytes, int rowStride) {
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return ByteBuffer.wrap(bytes);
            }
        };
    }

    @Override
    public Image getImage() {
        return mImage;
    }

    @Override
    public ImageInfo getImageInfo() {
        return () -> mRotationDegrees;
    }

    @Override
    public void close() {
        mImage.close();
    }
}
