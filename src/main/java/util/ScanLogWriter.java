/*
 * Appends one timestamped line per call to a fixed file under the app's files directory. The
 * static write delegates to the single Writer. Writer resolves the file on its first enabled write
 * and opens and closes the file for every line. Both Writer methods are synchronized, so lines
 * from different threads do not interleave.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.sdkconfig.SdkConfigDao;

/**
 * 【概要】 スキャンのデバッグログ
 * SDK設定のデバッグモード（enable_debug_mode）が有効なとき、アプリのファイル領域のログファイルに時刻付きで1行ずつ追記する。
 */
public final class ScanLogWriter {

    public static final Writer instance = new Writer();

    /** ログファイル名 */
    private static final String FILE_NAME = "bb_scan_log.txt";

    private ScanLogWriter() {
    }

    public static void write(Context context, String message) {
        instance.write(context, message);
    }

    public static final class Writer {

        private File mFile;

        private Writer() {
        }

        /**
         * 【概要】 ログファイルの場所を決める
         */
        public synchronized void init(Context context) {
            mFile = new File(context.getFilesDir(), FILE_NAME);
        }

        /**
         * 【概要】 1行追記する（デバッグモードでないときは何もしない）
         */
        public synchronized void write(Context context, String message) {
            // Any non-zero value enables logging. The check comes before the file is resolved, so
            // nothing is created while logging is disabled.
            if (SdkConfigDao.Companion.getInstance().getSdkConfig().getEnableDebugMode() == 0) {
                return;
            }
            // The path is fixed on first use; the context passed to later calls is ignored for it.
            if (mFile == null) {
                init(context);
            }
            // Local time with milliseconds; Locale.US keeps the digits ASCII whatever the device
            // language.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // true opens the file in append mode, so earlier lines are kept.
            try (java.io.Writer out = new OutputStreamWriter(new FileOutputStream(mFile, true), StandardCharsets.UTF_8)) {
                out.write(time + " " + message + "\n");
            } catch (IOException e) {
                Logger.log("ScanLogWriter", "write: " + e);
            }
        }
    }
}
