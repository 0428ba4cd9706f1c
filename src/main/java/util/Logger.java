/*
 * Writes debug-level Logcat messages under a caller's tag. The static log and d methods and
 * Companion.debug all end in Printer.log.
 */
package util;

import android.util.Log;

/**
 * 【概要】 SDKのログ出力（Logcat、タグ付き）
 */
public final class Logger {

    /**
     * All three static fields refer to the same Companion object.
     */
    public static final Companion Companion = new Companion();
    public static final Companion INSTANCE = Companion;
    public static final Companion instance = Companion;

    private Logger() {
    }

    /**
     * 【概要】 ログ出力
     */
    public static class Printer {

        Printer() {
        }

        public final void log(String tag, String message) {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    public static final class Companion extends Printer {

        private Companion() {
        }

        /**
         * 【概要】 デバッグログ出力
         */
        public void debug(String tag, String message) {
            log(tag, message);
        }
    }

    public static void log(String tag, String message) {
        Companion.log(tag, message);
    }

    public static void d(String tag, String message) {
        Companion.log(tag, message);
    }
}
