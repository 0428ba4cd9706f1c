/*
 * Debounces taps with one static timestamp shared by every caller: isClickable accepts a tap only
 * 500 ms after the last accepted one.
 */
package jp.syladex.sugitomo.business.utility;

public class EventUtil {

    private static int DOUBLE_TAP_TIME = 500;

    private static Long clickLastTime = 0L;

    public EventUtil() {

    }

    public static boolean isClickable() {
        boolean res = true;
        Long currentTime = System.currentTimeMillis();
        // Rejected taps don't move the timestamp: after an accept at 1000 ms, a tap at 1300 fails
        // and one at 1500 passes.
        if (currentTime - clickLastTime < DOUBLE_TAP_TIME) {
            LogUtil.debugLog("DOUBLE_TAP：NG");
            res = false;
        } else {
            clickLastTime = currentTime;
        }

        return res;
    }

    public static void clearClickable() {
        clickLastTime = 0L;
    }
}
