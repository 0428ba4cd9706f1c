// Stand-in replacing ML Kit barcode scanning for running on a JVM (Robolectric); it decodes with ZXing.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Finds the barcodes of the chosen formats in a frame, with ZXing.
 */
public class BarcodeScanner {
    /** The ZXing format of each format bit: index i is the format 1 << i. */
    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC};

    private final int mFormats;

    BarcodeScanner(int formats) {
        mFormats = formats;
    }

    /** The task ends with every barcode found, an empty list when there is none. */
    public Task<List<Barcode>> process(InputImage image) {
        ByteBuffer buffer = image.getByteBuffer();
        byte[] luminance = new byte[buffer.remaining()];
        buffer.get(luminance);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                luminance, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (mFormats != 0) {
            EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            for (int i = 0; i < FORMATS.length; i++) {
                if ((mFormats & (1 << i)) != 0) {
                    formats.add(FORMATS[i]);
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }

        List<Barcode> barcodes = new ArrayList<>();
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints)) {
                // a format with no bit here (RSS, MaxiCode) is unknown, -1
                int index = Arrays.asList(FORMATS).indexOf(result.getBarcodeFormat());
                barcodes.add(new Barcode(index < 0 ? -1 : 1 << index, result.getText()));
            }
        } catch (NotFoundException e) {
            // no barcode in this frame
        }
        return Tasks.forResult(barcodes);
    }

    /** ZXing holds nothing between frames, so there is nothing to release. */
    public void close() {
    }
}
