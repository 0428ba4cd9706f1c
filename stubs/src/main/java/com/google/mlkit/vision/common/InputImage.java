// Stand-in replacing ML Kit barcode scanning for running on a JVM (Robolectric); it decodes with ZXing.
package com.google.mlkit.vision.common;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A frame prepared for detection: the brightness of each pixel (the Y plane), turned upright. The
 * values are copied, so the frame may be closed at once.
 */
public class InputImage {
    private final byte[] mLuminance;
    private final int mWidth;
    private final int mHeight;

    private InputImage(byte[] luminance, int width, int height) {
        mLuminance = luminance;
        mWidth = width;
        mHeight = height;
    }

    /** rotationDegrees: how far the frame must be turned clockwise to be upright (0, 90, 180, 270). */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                luminance[y * width + x] = buffer.get(y * plane.getRowStride() + x * plane.getPixelStride());
            }
        }
        InputImage input = new InputImage(luminance, width, height);
        for (int turn = 0; turn < rotationDegrees / 90 % 4; turn++) {
            input = input.turnedClockwise();
        }
        return input;
    }

    private InputImage turnedClockwise() {
        byte[] turned = new byte[mLuminance.length];
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                turned[x * mHeight + (mHeight - 1 - y)] = mLuminance[y * mWidth + x];
            }
        }
        return new InputImage(turned, mHeight, mWidth);
    }

    /** The brightness values, row by row. */
    public ByteBuffer getByteBuffer() {
        return ByteBuffer.wrap(mLuminance).asReadOnlyBuffer();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
