/*
 * Converts raw API values between Boolean, Integer, String and Date, turning null or empty strings
 * into defaults.
 */
package jp.syladex.sugitomo.business.utility;

import java.util.Date;

public class ApiTypeConversion {

    public ApiTypeConversion() {

    }

    /**
     * Returns 1 for true and 0 for false; the argument must be non-null, since the test unboxes
     * it.
     */
    public static Integer booleanToInteger(Boolean number) {
        Integer res = 0;

        if (number) {
            res = 1;
        }

        return res;
    }

    public static boolean stringToBoolean(String string) {
        boolean res = false;

        // The match is case-sensitive: only "true" gives true, so "TRUE" or "1" give false.
        if (string.equals("true")) {
            res = true;
        }

        return res;
    }

    public static Date stringToDate(String string) {
        Date res = null;

        if (string == null) {
            return res;
        }

        if (string.length() > 0) {
            // Expects the "yyyy/MM/dd HH:mm:ss" form; unparsable text yields null.
            res = DateUtil.stringToDate(string, DateUtil.dateFormatEnum.processingDate);
        }

        return res;
    }

    public static Integer stringToInteger(String number) {
        Integer res = 0;

        if (number == null) {
            return res;
        }

        // Null and "" both give 0; other non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        if (!number.isEmpty()) {
            res = Integer.valueOf(number);
        }

        return res;

    }
}
