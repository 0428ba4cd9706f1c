/*
 * Renders text as barcode bitmaps. Each public method asks a ZXing writer for a BitMatrix of the
 * requested size, turns it into black and white ARGB pixels with createDot, and copies them into a
 * new Bitmap. Any exception during encoding or bitmap creation is caught and reported as a null
 * return, so callers must check for null.
 */
package jp.syladex.sugitomo.business.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.qrcode.QRCodeWriter;

public class BarCodeUtil {

    public BarCodeUtil() {

    }

    public static Bitmap createQrCode(String text, int size) {
        Bitmap bitmap = null;
        QRCodeWriter qrc = new QRCodeWriter();
        try {
            // The QR code is square, size by size pixels; size is also the setPixels stride, which
            // matches createDot's row length when the matrix has that width.
            BitMatrix matrix = qrc.encode(text, BarcodeFormat.QR_CODE, size, size);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(createDot(matrix), 0, size, 0, 0, size, size);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap createCodaBar(String text, int width, int height) {
        Bitmap bitmap = null;
        CodaBarWriter codaBarWriter = new CodaBarWriter();
        try {
            // Text the writer rejects throws here and ends in the null return below.
            BitMatrix matrix = codaBarWriter.encode(text, BarcodeFormat.CODABAR, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(createDot(matrix), 0, width, 0, 0, width, height);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap createJan13(String text, int width, int height) {
        Bitmap bitmap = null;
        EAN13Writer ean13Writer = new EAN13Writer();

        try {
            // EAN writers reject text that is not digits of a valid length, which ends in null.
            BitMatrix matrix = ean13Writer.encode(text, BarcodeFormat.EAN_13, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(createDot(matrix), 0, width, 0, 0, width, height);
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    public static Bitmap createJan8(String text, int width, int height) {
        Bitmap bitmap = null;
        EAN8Writer ean8Writer = new EAN8Writer();

        try {
            BitMatrix matrix = ean8Writer.encode(text, BarcodeFormat.EAN_8, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(createDot(matrix), 0, width, 0, 0, width, height);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Flattens the matrix row by row into one int array: cell (x, y) lands at y * width + x, black
     * when the bit is set and white otherwise. For a 3-wide matrix, cell (1, 1) is index 4.
     */
    private static int[] createDot(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    pixels[offset + x] = Color.BLACK;
                } else {
                    pixels[offset + x] = Color.WHITE;
                }
            }
        }
        return pixels;
    }
}
