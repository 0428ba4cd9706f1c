// Stand-in replacing ML Kit barcode scanning for running on a JVM (Robolectric); it decodes with ZXing.
package com.google.mlkit.vision.barcode;

/**
 * Makes barcode scanners.
 */
public class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options.mFormats);
    }
}
