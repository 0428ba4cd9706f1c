/*
 * Receives each barcode scan result found in a camera frame.
 */
package jp.syladex.barcode_scan;

public interface BarCodeCallback {
    void barcodeResult(Protos.ScanResult result);
}
