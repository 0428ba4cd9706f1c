// Stand-in replacing ML Kit barcode scanning for running on a JVM (Robolectric); it decodes with ZXing.
package com.google.mlkit.vision.barcode;

/**
 * Which barcode formats a scanner looks for: a set of format bits, 0 meaning all formats.
 */
public class BarcodeScannerOptions {
    final int mFormats;

    private BarcodeScannerOptions(int formats) {
        mFormats = formats;
    }

    public static class Builder {
        private int mFormats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            mFormats = format;
            for (int more : moreFormats) {
                mFormats |= more;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(mFormats);
        }
    }
}
