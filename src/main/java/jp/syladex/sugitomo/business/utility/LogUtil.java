/*
 * Builds log lines for debug messages, API request parameters and exceptions and passes them to
 * writeLog, which sends ERROR entries to Log.e and discards DEBUG ones, so only errorLog produces
 * output.
 */
package jp.syladex.sugitomo.business.utility;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

public class LogUtil {
    /**
     * Both tags are public and non-final, so other code can reassign the tags used by later calls.
     */
    public static String TAG = "sugitomo_app";
    public static String TAG_TEST = "sugitomo_app_test";

    /* ------------------------------------------------------------------------
    * Log
    * ------------------------------------------------------------------------ */
    private enum LogType {
        DEBUG,  //デバッグ情報
        ERROR   //エラー
    }

    /*
    * デバッグログ
    * */
    public static void debugLog(String message) {
        debugLog(null, message);
    }

    /*
    * デバッグログ
    * */
    public static void debugLog(String screenName, String message) {
        StringBuilder logMessage = new StringBuilder();
        // A null screen name leaves out the Screen part: debugLog("x") builds "Message: x".
        if (screenName != null) {
            logMessage.append("Screen: ");
            logMessage.append(screenName);
            logMessage.append(", ");
        }
        logMessage.append("Message: ");
        logMessage.append(message);
        writeLog(LogType.DEBUG, TAG, logMessage.toString());
    }

    /*
    * APIリクエストログ
    * */
    public static void debugApiLog(String endPoint, Map<String, String> params) {
        // Any exception while logging is swallowed, so a failure here never reaches the caller.
        try {
            // Writes a banner, the URL, one numbered line per parameter in map iteration order,
            // then a blank separator; {id=5} gives "PARAM1: Key = id, Value = 5".
            writeLog(LogType.DEBUG, TAG_TEST, "▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼▼");
            writeLog(LogType.DEBUG, TAG_TEST, "URL   : " + endPoint);
            if (params != null) {
                int i = 1;
                Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    writeLog(LogType.DEBUG, TAG_TEST, "PARAM" + i + ": Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    i++;
                }
            }
            writeLog(LogType.DEBUG, TAG_TEST, "                                       ");
        } catch (Exception e) {
        }
    }

    /*
    * エラーログ
    * */
    public static void errorLog(Exception exception, String message) {
        writeLog(LogType.ERROR, TAG, "Exception           :" + message);
        writeLog(LogType.ERROR, TAG, "         .message   :" + exception.getMessage());

        // Each stack frame gets its own line; the first carries the ".stackTrace" label and the
        // rest are indented under it.
        StackTraceElement[] stackTraceElement = exception.getStackTrace();
        int i = 0;
        for (StackTraceElement stack : stackTraceElement) {
            if (i == 0) {
                writeLog(LogType.ERROR, TAG, "         .stackTrace:" + stack);
            } else {
                writeLog(LogType.ERROR, TAG, "                    :" + stack);
            }
            i++;
        }
    }

    /* ------------------------------------------------------------------------
    * private
    * ------------------------------------------------------------------------ */

    /*
    * 出力（デバッグログは出力しない）
    * */
    private static void writeLog(LogType logType, String tag, String message) {
        // DEBUG reaches break with no output, so debugLog and debugApiLog write nothing.
        switch (logType) {
            case DEBUG:
                break;

            case ERROR:
                Log.e(tag, message);
                break;

            default:
                break;

        }
    }
}
