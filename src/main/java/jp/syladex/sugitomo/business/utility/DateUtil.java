/*
 * Formats and parses dates with pattern strings held in dateFormatEnum, using the Japanese locale
 * for every formatter, and compares dates. It also builds display strings: a start-to-end term
 * that drops the year from the end date within one year, and a remaining-time label for which some
 * enum entries serve as text templates rather than SimpleDateFormat patterns.
 */
package jp.syladex.sugitomo.business.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Each constant carries a pattern string; leftTimeDate and leftTimeHour are filled in by
     * string replacement in getLeftTimeString.
     */
    public enum dateFormatEnum {
        defaultYMD("yyyy.MM.dd"),
        defaultMD("MM.dd"),
        pointUser("yyyyMMddHHmmss"),
        transactionDate("yyyyMMdd"),
        transactionDateTime("yyyyMMddHHmmss"),
        giftSite("yyyyMMddHHmmss"),
        processingDate("yyyy/MM/dd HH:mm:ss"),
        leftTimeDate("ご利用期間残り dd日HH時間"),
        leftTimeHour("ご利用期間残り HH時間"),
        couponUseLeftTime("残り時間 mm分ss秒");

        private String mFormat;

        private dateFormatEnum(String argFormat) {
            this.mFormat = argFormat;
        }

        public String getValue() {
            return this.mFormat;
        }
    }

    private static String JOIN_STRING = " - ";

    public static String dateToString(Date date, dateFormatEnum dateFormat) {
        return dateToString(date, dateFormat.getValue());
    }

    public static String dateToString(dateFormatEnum dateFormat) {
        return dateToString(dateFormat.getValue());
    }

    /**
     * Parses the string by delegating to stringToDate and returns a Date, or null on failure.
     */
    public static Date dateToString(String date, dateFormatEnum dateFormat) {
        return stringToDate(date, dateFormat);
    }

    public static String longDateToString(long date, dateFormatEnum dateFormat) {
        return longDateToString(date, dateFormat.getValue());
    }

    public static String dateToString(Date date, String dateFormat) {
        // A new formatter per call means no SimpleDateFormat instance, a class that is not
        // thread-safe, is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.JAPAN);
        return format.format(date);
    }

    public static String dateToString(String dateFormat) {
        return dateToString(new Date(), dateFormat);
    }

    public static String longDateToString(long date, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.JAPAN);
        // DateFormat.format(Object) accepts the boxed long as epoch milliseconds.
        return format.format(date);
    }

    public static Date stringToDate(String date, dateFormatEnum dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat.getValue(), Locale.JAPAN);
        try {
            // Parse failures are swallowed and give null, so callers treat null as unparsable.
            return format.parse(date);
        } catch (ParseException e) {
        }
        return null;
    }

    // A > B
    public static boolean A_Over_B(Date A, Date B) {
        // Date.compareTo returns -1, 0 or 1, so testing for exactly 1 means strictly after.
        return A.compareTo(B) == 1;
    }

    // A >= B
    public static boolean A_AndOver_B(Date A, Date B) {
        return A.compareTo(B) >= 0;
    }

    // A = B
    public static boolean A_Equal_B(Date A, Date B) {
        return A.compareTo(B) == 0;
    }

    // A < B
    public static boolean A_Under_B(Date A, Date B) {
        return A.compareTo(B) == -1;
    }

    // A <= B
    public static boolean A_AndUnder_B(Date A, Date B) {
        return A.compareTo(B) <= 0;
    }

    /*
    * スタート日時とエンド日時から期間文字列を取得
    * return 2016.08.07 - 10.10 : 同じ年
    * return 2016.08.07 - 2017.10.10 : 違う年
    * */
    public static String getTermString(Date start, Date end) {
        SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.dateFormatEnum.defaultYMD.getValue(), Locale.JAPAN);
        String startDateString = sdf.format(start);

        String endDateString = "";
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.setTime(start);
        endCal.setTime(end);

        // Years are compared with default time zone Calendars; 2016.08.07 to 2016.10.10 gives
        // "2016.08.07 - 10.10", while an end of 2017.10.10 keeps the year: "2016.08.07 -
        // 2017.10.10".
        if (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)) {
            sdf = new SimpleDateFormat(DateUtil.dateFormatEnum.defaultYMD.getValue(), Locale.JAPAN);
        } else {
            sdf = new SimpleDateFormat(DateUtil.dateFormatEnum.defaultMD.getValue(), Locale.JAPAN);
        }
        endDateString = sdf.format(end);

        return startDateString + JOIN_STRING + endDateString;
    }

    /*
    * スタート日時とエンド日時からあとどれ位で終了かを取得
    * return ご利用期間残り 10日18時間
    * */
    public static String getLeftTimeString(Date start, Date end) {
        long startLong = start.getTime();
        long endLong = end.getTime();

        long proTime = endLong - startLong;

        // Whole days and the leftover whole hours of the millisecond gap; a gap of 10 days 18
        // hours 30 minutes gives days 10 and hours 18, and the minutes are dropped.
        long days = proTime / (24 * 60 * 60 * 1000);
        long hours = (proTime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);

        String leftD = replace2Digit(days);
        String leftH = replace2Digit(hours);

        // Gaps of a day or more use the day template ("ご利用期間残り 10日18時間"); shorter gaps show hours
        // only, e.g. 5 hours gives "ご利用期間残り 05時間".
        if (proTime >= (24 * 60 * 60 * 1000)) {
            return DateUtil.dateFormatEnum.leftTimeDate.getValue().replaceAll("dd", leftD).replaceAll("HH", leftH);
        }

        return DateUtil.dateFormatEnum.leftTimeHour.getValue().replaceAll("HH", leftH);
    }

    /**
     * Left-pads a single character with a zero: 5 becomes "05", while 12 and 100 stay unchanged.
     */
    private static String replace2Digit(long keta) {
        String kekka = String.valueOf(keta);

        if (kekka.length() == 1) {
            kekka = "0" + kekka;
        }

        return kekka;
    }
}
