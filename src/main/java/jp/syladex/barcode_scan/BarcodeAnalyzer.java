/*
 * Turns a camera frame into barcode results. analyze wraps the frame as an ML Kit InputImage, maps
 * the requested Protos formats to ML Kit integer format flags through getFormat, builds a scanner
 * limited to those flags and starts it asynchronously. On success the inner ResultHandler converts
 * each detected Barcode back into a Protos.ScanResult and passes it to the callback one at a time.
 * A new scanner is created for every frame and closed when its task completes, and only then does
 * onDone run.
 */
package jp.syladex.barcode_scan;

import android.media.Image;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BarcodeAnalyzer {

    /**
     * Gets one barcodeResult call for each barcode found in a frame; a frame with no barcodes, or
     * a scan that fails, produces no call.
     */
    private final BarCodeCallback callback;
    /**
     * Read again on every analyze call, so each frame uses the list as it is at that moment; an
     * empty list means no format restriction.
     */
    private final List<Protos.BarcodeFormat> formats;

    public BarcodeAnalyzer(BarCodeCallback callback, List<? extends Protos.BarcodeFormat> formats) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(formats, "formats");
        this.callback = callback;
        // The cast only narrows the wildcard type; the caller's list object itself is stored.
        this.formats = (List<Protos.BarcodeFormat>) formats;
    }

    /**
     * onDone runs (it closes the frame) once the scan of a frame has completed, together with the
     * scanner used for it, or at once for a null frame.
     */
    public final void analyze(Image img, int rotation, Runnable onDone) {
        if (img != null) {
            InputImage inputImage = InputImage.fromMediaImage(img, rotation);
            Intrinsics.checkNotNullExpressionValue(inputImage, "fromMediaImage(img, rotation)");

            // Presized to the number of requested formats and filled with one ML Kit flag per
            // format, in the same order.
            Collection mappedFormats = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.formats, 10));

            for (Protos.BarcodeFormat format : this.formats) {
                mappedFormats.add(this.getFormat(format));
            }

            List result = (List) mappedFormats;
            boolean isEmpty = result.isEmpty();
            // a format of 0 means "all formats", so no restriction is passed on
            boolean defaultFormat = isEmpty;
            if (!isEmpty) {
                Iterator iterator = result.iterator();

                // Walks the mapped flags and stops at the first 0; if the iterator runs out
                // without finding one, defaultFormat ends up false.
                search:
                while (true) {
                    while (iterator.hasNext()) {
                        int mappedFormat = ((Number) iterator.next()).intValue();
                        defaultFormat = mappedFormat == 0;
                        if (defaultFormat) {
                            defaultFormat = true;
                            break search;
                        }
                    }

                    defaultFormat = false;
                    break;
                }
            }

            // When a 0 is present or the list is empty, the first format is 0 and the extra list is
            // empty. Otherwise both come from the mapped list.
            int format = defaultFormat ? 0 : ((Number) CollectionsKt.first(result)).intValue();
            // Example: [qr, ean8] maps to [256, 64] with no 0, so format is 256 and moreFormats is
            // [256, 64], which repeats the first flag in the extra array. [qr, unknown] maps to
            // [256, 0], which yields 0 with an empty array.
            int[] moreFormats = defaultFormat ? new int[0] : CollectionsKt.toIntArray(result);
            // Arrays.copyOf passes a same-length copy as the varargs array.
            BarcodeScannerOptions options = (new BarcodeScannerOptions.Builder()).setBarcodeFormats(format, Arrays.copyOf(moreFormats, moreFormats.length)).build();
            Intrinsics.checkNotNullExpressionValue(options, "Builder()\n              \u2026\n                .build()");
            // This scanner belongs to this frame alone and is closed in the completion listener
            // below.
            BarcodeScanner scanner = BarcodeScanning.getClient(options);
            Intrinsics.checkNotNullExpressionValue(scanner, "getClient(options)");
            // process returns at once; barcodes arrive later through the listeners attached below.
            Task task = scanner.process(inputImage);
            Function1 resultHandler = new ResultHandler();

            // scan failures are ignored
            task.addOnSuccessListener(barcodes -> resultHandler.invoke(barcodes)).addOnFailureListener(e -> { })
                    .addOnCompleteListener(t -> {
                        // The completion listener fires after either success or failure, so the
                        // scanner is closed and then onDone runs once for each frame that was
                        // processed.
                        scanner.close();
                        onDone.run();
                    });
        } else {
            onDone.run();
        }

    }

    /**
     * Gives the flag that ResultHandler maps back to the same enum. Any enum value without a case,
     * such as unknown, gives 0, and analyze treats 0 as no restriction.
     */
    private final int getFormat(Protos.BarcodeFormat format) {
        switch(format) {
            case qr:
                return 256;
            case ean8:
                return 64;
            case ean13:
                return 32;
            case interleaved2of5:
                return 128;
            case code39:
                return 2;
            case code93:
                return 4;
            case code128:
                return 1;
            case dataMatrix:
                return 16;
            case pdf417:
                return 2048;
            case aztec:
                return 4096;
            case upce:
                return 1024;
            default:
                return 0;
        }
    }

    /**
     * Function1 adapter used by the success listener; the untyped invoke casts its argument to a
     * list of Barcode and returns Unit.
     */
    final class ResultHandler extends Lambda implements Function1 {
        @Override
        public Object invoke(Object barcodes) {
            this.invoke((List) barcodes);
            return Unit.INSTANCE;
        }

        public final void invoke(List<Barcode> barcodes) {
            Intrinsics.checkNotNullExpressionValue(barcodes, "barcodes");
            // An empty detection list sends nothing to the callback.
            if (!barcodes.isEmpty()) {
                Iterator<Barcode> iterator = barcodes.iterator();

                while(iterator.hasNext()) {
                    Barcode barcode = iterator.next();
                    Protos.BarcodeFormat scannedFormat;
                    // This is the reverse of getFormat. Both 512 and 1024 become upce, and any
                    // other value, 0 included, becomes unknown.
                    switch(barcode.getFormat()) {
                        case 1:
                            scannedFormat = Protos.BarcodeFormat.code128;
                            break;
                        case 2:
                            scannedFormat = Protos.BarcodeFormat.code39;
                            break;
                        case 4:
                            scannedFormat = Protos.BarcodeFormat.code93;
                            break;
                        case 16:
                            scannedFormat = Protos.BarcodeFormat.dataMatrix;
                            break;
                        case 32:
                            scannedFormat = Protos.BarcodeFormat.ean13;
                            break;
                        case 64:
                            scannedFormat = Protos.BarcodeFormat.ean8;
                            break;
                        case 128:
                            scannedFormat = Protos.BarcodeFormat.interleaved2of5;
                            break;
                        case 256:
                            scannedFormat = Protos.BarcodeFormat.qr;
                            break;
                        case 512:
                        case 1024:
                            scannedFormat = Protos.BarcodeFormat.upce;
                            break;
                        case 2048:
                            scannedFormat = Protos.BarcodeFormat.pdf417;
                            break;
                        case 4096:
                            scannedFormat = Protos.BarcodeFormat.aztec;
                            break;
                        default:
                            scannedFormat = Protos.BarcodeFormat.unknown;
                    }

                    // Null raw or display values are replaced by empty strings, so a result is
                    // still sent when ML Kit gives no text.
                    Protos.ScanResult result = Protos.ScanResult
                            .newBuilder()
                            .setFormat(scannedFormat)
                            .setType(Protos.ResultType.Barcode)
                            .setRawContent(barcode.getRawValue() != null ? barcode.getRawValue() : "")
                            .setFormatNote(barcode.getDisplayValue() != null ? barcode.getDisplayValue() : "")
                            .build();
                    // Each barcode is delivered in its own call, in the order ML Kit listed them.
                    BarCodeCallback resultCallback = BarcodeAnalyzer.this.callback;
                    Intrinsics.checkNotNullExpressionValue(result, "result");
                    resultCallback.barcodeResult(result);
                }
            }

        }

        ResultHandler() {
            super(1);
        }
    }
}
