// Stand-in replacing ML Kit barcode scanning for running on a JVM (Robolectric); it decodes with ZXing.
package com.google.mlkit.vision.barcode.common;

/**
 * One barcode found in a frame: its format (one bit, 1 code 128 ... 4096 Aztec) and its content.
 */
public class Barcode {
    private final int mFormat;
    private final String mRawValue;

    public Barcode(int format, String rawValue) {
        mFormat = format;
        mRawValue = rawValue;
    }

    public int getFormat() {
        return mFormat;
    }

    public String getRawValue() {
        return mRawValue;
    }

    /** The content as shown to a user; for the codes read here it is the content itself. */
    public String getDisplayValue() {
        return mRawValue;
    }
}
