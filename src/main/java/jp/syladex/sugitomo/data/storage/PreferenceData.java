/*
 * Wraps the application's single SharedPreferences store, reached through MainApplication, as
 * typed static getters and setters for badge flags, last fetch dates, the device token, push
 * settings and membership. Writes go through three private helpers that each open an editor, put
 * one key and call apply. apply updates the in-memory values at once and saves to disk in the
 * background. Each getter supplies its own default for a missing key, and two enums map stored
 * integers back to settings. createNextTransactionId and getNotificationNumber read a counter and
 * then write it, so each call changes stored state.
 */
package jp.syladex.sugitomo.data.storage;

import android.content.SharedPreferences;

import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.presenter.MainApplication;

public class PreferenceData {
    // 設定・データ保存をする
    private static void saveString(String key, String value) {
        // apply returns nothing, so a failed disk write is not reported to the caller; the same
        // holds for saveInt and saveBoolean.
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    private static void saveInt(String key, int value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void saveBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * フッターのお知らせバッジアイコンの表示設定を取得する
     * バッジアイコンが未設定の場合はバッジ非表示を返す
     * @return バッジアイコンの表示設定
     */
    public static badgeIconEnum getFooterBadgeNews() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        // A missing key falls back to Hide's value 0.
        int showBadge = sharedPreferences.getInt("footerBadgeNews", badgeIconEnum.Hide.getValue());
        return badgeIconEnum.ofShowBadgeIcon(showBadge);
    }
    public static void setFooterBadgeNews(badgeIconEnum showBadge) {
        saveInt("footerBadgeNews", showBadge.getValue());
    }

    /**
     * フッターのクーポンバッジアイコンの表示設定を取得する
     * バッジアイコンが未設定の場合はバッジ非表示を返す
     * @return バッジアイコンの表示設定
     */
    public static badgeIconEnum getFooterBadgeCoupon() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        int showBadge = sharedPreferences.getInt("footerBadgeCoupon", badgeIconEnum.Hide.getValue());
        return badgeIconEnum.ofShowBadgeIcon(showBadge);
    }
    public static void setFooterBadgeCoupon(badgeIconEnum showBadge) {
        saveInt("footerBadgeCoupon", showBadge.getValue());
    }
    /**
     * おしらせ取得 最終取得日時を取得する
     * @return 最終取得日時
     */
    public static String getNewsListGetLastDate() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        // An empty string means no date has been saved for this key yet; the other last-date
        // getters use the same default.
        return sharedPreferences.getString("newsListGetLastDate", "");
    }
    public static void setNewsListGetLastDate(String date) {
        saveString("newsListGetLastDate", date);
    }
    /**
     * クーポン取得 最終取得日時を取得する
     * @return 最終取得日時
     */
    public static String getCouponListGetLastDate() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        return sharedPreferences.getString("couponListGetLastDate", "");
    }
    public static void setCouponListGetLastDate(String date) {
        saveString("couponListGetLastDate", date);
    }

    /**
     * DeviceInfoを更新日時を取得する
     * @return 最終取得日時
     */
    public static String getDeviceInfoUpdateLastDate() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        return sharedPreferences.getString("deviceInfoUpdateLastDate", "");
    }
    public static void setDeviceInfoUpdateLastDate(String date) {
        saveString("deviceInfoUpdateLastDate", date);
    }


    /**
     * トランザクション日付を取得する
     * @return トランザクション日付
     */
    private static String getTransactionDate() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        return sharedPreferences.getString("transactionDate", "");
    }
    private static void setTransactionDate(String date) {
        saveString("transactionDate", date);
    }
    private static int getTransactionId() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        return sharedPreferences.getInt("transactionId", 0);
    }
    private static void setTransactionId(int id) {
        saveInt("transactionId", id);
    }
    /**
     * Builds a transaction ID from a per-day counter. The stored date is compared with today's
     * date, the counter is either bumped or reset to 1, both are saved, and the result is the
     * counter zero-padded to ten digits followed by the current date-time string. For example, if
     * today's date is already stored with counter 6, the counter becomes 7 and the ID starts with
     * 0000000007.
     */
    public static String createNextTransactionId() {
        String transactionDate = PreferenceData.getTransactionDate();
        int brTransactionId = PreferenceData.getTransactionId();
        String currentDate = DateUtil.dateToString(DateUtil.dateFormatEnum.transactionDate);
        int maxTransactionId = 1;
        // 同日中は連番を進め、日付が変わったら1から振り直す
        if ((!transactionDate.equals("")) && (PreferenceData.getTransactionDate().equals(currentDate))){
            maxTransactionId = brTransactionId + 1;
            currentDate = transactionDate;
        }
        PreferenceData.setTransactionDate(currentDate);
        PreferenceData.setTransactionId(maxTransactionId);
        String currentDateTime = DateUtil.dateToString(DateUtil.dateFormatEnum.transactionDateTime);
        // %10d pads to ten characters with spaces, which replace turns into zeros, so 42 becomes
        // 0000000042; ten characters fit any non-negative int.
        return String.format("%10d", maxTransactionId).replace(" ", "0") + currentDateTime;

    }


    /**
     * デバイストークンを取得する
     * @return デバイストークン
     */
    public static String getDeviceToken() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        return sharedPreferences.getString("deviceToken", "");
    }
    public static void setDeviceToken(String deviceToken) {
        saveString("deviceToken", deviceToken);
    }


    /**
     * デバイス端末の事前準備を更新した時のバージョンを取得する
     * @return デバイス端末の事前準備を更新した時のバージョン
     */
    public static int getLastUpdateDeviceVersion() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        // Returns -1 when no version has been saved.
        return sharedPreferences.getInt("lastUpdateDeviceVersion", -1);
    }
    public static void setLastUpdateDeviceVersion(int deviceVersion) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        saveInt("lastUpdateDeviceVersion", deviceVersion);
    }

    /**
     * プッシュ通知を受信するかの設定を取得する
     * プッシュ通知を受信するかの設定が未設定の場合は未設定を返す
     * @return プッシュ通知を受信するかの設定
     */
    public static dataPushSettingEnum getDataPushSetting() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        // A missing key yields NoSetting.
        int dataPushSetting = sharedPreferences.getInt("dataPushSetting", dataPushSettingEnum.NoSetting.getValue());
        return dataPushSettingEnum.ofDataPushSetting(dataPushSetting);
    }
    public static void setDataPushSetting(dataPushSettingEnum DataPushSetting) {
        saveInt("dataPushSetting", DataPushSetting.getValue());
    }

    /**
     * 新しいデバイストークンフラグを取得する
     * @return 新しいデバイストークンフラグ
     */
    public static Boolean getNewDeviceTokenFlag() {
        // Reads false when the flag was never saved.
        return MainApplication.getInstance().getSharedPreferences().getBoolean("newDeviceTokenFlag", false);
    }
    /**
     * saveBoolean takes a primitive boolean, so passing null here throws a NullPointerException on
     * unboxing; the same holds for setIsRegisteredMember.
     */
    public static void setNewDeviceTokenFlag(Boolean newDeviceTokenFlag) {
        saveBoolean("newDeviceTokenFlag", newDeviceTokenFlag);
    }

    /**
     * プッシュ通知のIDを取得する
     * @return プッシュ通知のIDを取得する
     */
    public static int getNotificationNumber() {
        // Each call returns the stored number and saves the next one, so successive calls give 0,
        // 1, 2 and so on. Because apply updates the in-memory values at once, an immediately
        // following call already sees the increased value.
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences();
        int notificationNumber = sharedPreferences.getInt("notificationNumber", 0);
        saveInt("notificationNumber", notificationNumber + 1);
        return notificationNumber;

    }

    /**
     * 会員情報を登録しているかどうかを取得する
     * @return 会員情報を登録しているかどうか
     */
    public static Boolean getIsRegisteredMember() {
        return MainApplication.getInstance().getSharedPreferences().getBoolean("isRegisteredMember", false);
    }

    public static void setIsRegisteredMember(Boolean isRegisteredMember) {
        saveBoolean("isRegisteredMember", isRegisteredMember);
    }

    /*
     * バッジアイコン表示設定
     */
    public enum badgeIconEnum {
        /*
         * バッジ非表示
         */
        Hide(0),
        /*
         * バッジ表示
         */
        Show(1);
        private int mValue;
        badgeIconEnum(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
        /*
         * バッジアイコン表示設定をenum化する
         * @param value バッジアイコン表示設定
         * @return 変換したバッジアイコン表示設定
         */
        public static badgeIconEnum ofShowBadgeIcon(int value) {
            // Only the exact value 1 gives Show; every other number, including unknown ones, falls
            // back to Hide.
            if (Show.getValue() == value) {
                return Show;
            }
            return Hide;
        }
    }

    /*
     * プッシュ通知を受信するかの設定
     */
    public enum dataPushSettingEnum {
        /*
         * 未設定
         */
        NoSetting(0),
        /*
         * プッシュ通知を受信するON
         */
        SetOn(2),

        /*
         * プッシュ通知を受信するOFF
         */
        SetOff(3);
        private int mValue;
        dataPushSettingEnum(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
        /*
         * プッシュ通知の受信設定を変換する
         * @param value プッシュ通知の受信設定
         * @return 変換したプッシュ通知の受信設定
         */
        public static dataPushSettingEnum ofDataPushSetting(int value) {
            // Only 2 and 3 are recognized; 0, 1 and any other number become NoSetting.
            if (SetOn.getValue() == value) {
                return SetOn;
            }
            if (SetOff.getValue() == value) {
                return SetOff;
            }
            return NoSetting;
        }
    }
}
