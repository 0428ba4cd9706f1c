package jp.syladex.barcode_scan;

import android.media.Image;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kf.l_2;
import kf.m_2;

import la.b_2;
import la.c_2;

import qa.a_2;

import we.x_2;

import xe.n_2;

/**
 * Runs one barcode scan per camera frame and passes every detected barcode to the callback as a
 * ScanResult.
 */
public final class BarcodeAnalyzer {

    private final BarCodeCallback callback;
    private final List<Protos.BarcodeFormat> formats;

    public BarcodeAnalyzer(BarCodeCallback callback, List<? extends Protos.BarcodeFormat> formats) {
        l_2.e(callback, "callback");
        l_2.e(formats, "formats");
        this.callback = callback;
        this.formats = (List<Protos.BarcodeFormat>) formats;
    }

    /**
     * A null frame does nothing. Every non-null frame is closed at the end of this method, right
     * after its scan is started, without waiting for the result.
     */
    public final void analyze(Image img, int rotation) {
        if (img != null) {
            a_2 inputImage = a_2.a(img, rotation);
            l_2.d(inputImage, "fromMediaImage(img, rotation)");

            Iterable<Protos.BarcodeFormat> formatList = this.formats;
            Collection mappedFormats = new ArrayList(n_2.n(formatList, 10));

            // Example: [qr, ean13] becomes [256, 32]. An entry getFormat does not list becomes 0.
            for (Object item : formatList) {
                Protos.BarcodeFormat it = (Protos.BarcodeFormat) item;
                mappedFormats.add(this.getFormat(it));
            }

            List result = (List) mappedFormats;
            boolean isEmpty = ((Collection) result).isEmpty();
            // a format of 0 means "all formats", so no restriction is passed on
            boolean defaultFormat = false;
            if (!isEmpty) {
                Iterator iterator = result.iterator();

                // Stops at the first 0. If there is none, the flag ends false. Example: [256, 0,
                // 32] sets it true, so no restriction is passed on.
                search:
                while (true) {
                    while (iterator.hasNext()) {
                        int it = ((Number) iterator.next()).intValue();
                        defaultFormat = it == 0;
                        if (defaultFormat) {
                            defaultFormat = true;
                            break search;
                        }
                    }

                    defaultFormat = false;
                    break;
                }
            }

            // When a 0 is present, the first format is 0 and the extra list is empty. Otherwise
            // both come from the mapped list.
            int format = defaultFormat ? 0 : ((Number) n_2.y(result)).intValue();
            int[] moreFormats = defaultFormat ? new int[0] : n_2.O(result);
            b_2 options = (new b_2.a_2()).b(format, Arrays.copyOf(moreFormats, moreFormats.length)).a();
            l_2.d(options, "Builder()\n              \u2026\n                .build()");
            la.a_2 scanner = c_2.a(options);
            l_2.d(scanner, "getClient(options)");
            h6.l_2 task = scanner.K(inputImage);
            jf.l_2 resultHandler = new ResultHandler();

            // scan failures are ignored
            task.f(o -> resultHandler.invoke(o)).d(e -> { });
        }

        if (img != null) {
            img.close();
        }

    }

    /**
     * These numbers must match the reverse mapping in ResultHandler. 0 is also the value for "all
     * formats", so a single unlisted format lifts the restriction for the whole list.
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
                return 512;
            default:
                return 0;
        }
    }

    /**
     * Turns each detected barcode into a ScanResult and sends it on. An empty list sends nothing.
     */
    final class ResultHandler extends m_2 implements jf.l_2 {
        @Override
        public Object invoke(Object barcodes) {
            this.invoke((List) barcodes);
            return x_2.a;
        }

        public final void invoke(List<na.a_2> barcodes) {
            l_2.d(barcodes, "barcodes");
            if (!((Collection) barcodes).isEmpty()) {
                Iterator<na.a_2> iterator = barcodes.iterator();

                while(iterator.hasNext()) {
                    na.a_2 barcode = iterator.next();
                    Protos.BarcodeFormat scannedFormat;
                    // This is the reverse of getFormat. 512 and 1024 both map to upce. Any other
                    // value is still reported, as unknown.
                    switch(barcode.c()) {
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

                    Protos.BarcodeFormat format = scannedFormat;
                    Protos.ScanResult result = (Protos.ScanResult) Protos.ScanResult
                            .newBuilder()
                            .setFormat(format)
                            .setType(Protos.ResultType.Barcode)
                            .setRawContent(barcode.d())
                            .setFormatNote(barcode.b())
                            .build();
                    BarCodeCallback resultCallback = BarcodeAnalyzer.this.callback;
                    l_2.d(result, "result");
                    resultCallback.barcodeResult(result);
                }
            }

        }

        ResultHandler() {
            super(1);
        }
    }
}
