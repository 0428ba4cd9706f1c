/*
 * Holds one store's attributes as mutable fields with plain getters and setters, plus one method
 * that formats the distance for display. Text fields start empty, dates and priority start null,
 * and numbers start at zero. The outer class has no setter for the nested image object, so it is
 * filled in place through getStoreImage. Both classes declare fixed serialVersionUIDs.
 */
package jp.syladex.sugitomo.business.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * 【概要】 店舗エンティティ
 * One store, from the store APIs or StoreRealm. Serializable because screens pass it in Bundles;
 * the store image object is created with the entity and is never null. Distance is the distance
 * in metres from the searcher, set by the search use case (0 until then).
 */
public class SearchShopEntity implements Serializable {
    /**
     * A fixed id keeps serialized instances readable across builds while the fields stay
     * compatible; changing it makes deserializing older data throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * String fields start empty, so getters return "" rather than null unless a setter stores
     * null.
     */
    private String StoreId = "";  // 店舗ID
    private String StoreName = "";  // 店舗名
    private String StoreNameKana = "";  // 店舗名カナ
    private String ZipCode = "";  // 郵便番号
    private String Address1 = "";  // 住所1
    private String Address2 = "";  // 住所2
    private String Address3 = "";  // 住所3
    /**
     * Coordinates start at 0, which is also a valid position, so 0 can't tell an unset coordinate
     * from a real one.
     */
    private double Latitude = 0;  // 緯度
    private double Longitude = 0;  // 経度
    private String PhoneNumber = "";  // 電話番号
    private String BusinessHours = "";  // 営業時間
    private String Holiday = "";  // 定休日
    private String Transportation = "";  // 交通手段
    private String Introduction = "";  // 紹介文
    private String StoreUrl = "";  // 店舗URL
    /**
     * Dates stay null until set, so callers must check them before use.
     */
    private Date ReleaseStartDate = null;  // 公開開始日
    private Date ReleaseEndDate = null;  // 公開終了日
    private Date OpenDate = null;  // 開店日
    private Date CloseDate = null;  // 閉店日
    /**
     * Boxed: a store without a priority keeps null, which StoreRealm stores as null.
     */
    private Integer Priority = null;  // 優先順位
    /**
     * Prefecture, group and genre are kept as string ids, empty until set.
     */
    private String PrefectureId = "";  // 都道府県ID
    private String StoreGroupId = "";  // 店舗グループID
    private String StoreGenreId = "";  // 店舗ジャンルID
    /**
     * Filled in place, e.g. getStoreImage().setFileName(name).
     */
    private StoreImageEntity StoreImage = new StoreImageEntity();  // 店舗画像
    /**
     * With the default 0, getDistanceWithUnit returns "0m".
     */
    private double Distance = 0;  // 現在地からの距離(m)
    private boolean StoreCoupon = false;  // クーポン有無

    public String getStoreId() {
        return StoreId;
    }

    /**
     * Setters store the value as given, including null.
     */
    public void setStoreId(String value) {
        StoreId = value;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String value) {
        StoreName = value;
    }

    public String getStoreNameKana() {
        return StoreNameKana;
    }

    public void setStoreNameKana(String value) {
        StoreNameKana = value;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String value) {
        ZipCode = value;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String value) {
        Address1 = value;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String value) {
        Address2 = value;
    }

    public String getAddress3() {
        return Address3;
    }

    public void setAddress3(String value) {
        Address3 = value;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double value) {
        Latitude = value;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double value) {
        Longitude = value;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String value) {
        PhoneNumber = value;
    }

    public String getBusinessHours() {
        return BusinessHours;
    }

    public void setBusinessHours(String value) {
        BusinessHours = value;
    }

    public String getHoliday() {
        return Holiday;
    }

    public void setHoliday(String value) {
        Holiday = value;
    }

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String value) {
        Transportation = value;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String value) {
        Introduction = value;
    }

    public String getStoreUrl() {
        return StoreUrl;
    }

    public void setStoreUrl(String value) {
        StoreUrl = value;
    }

    public Date getReleaseStartDate() {
        return ReleaseStartDate;
    }

    public void setReleaseStartDate(Date value) {
        ReleaseStartDate = value;
    }

    public Date getReleaseEndDate() {
        return ReleaseEndDate;
    }

    public void setReleaseEndDate(Date value) {
        ReleaseEndDate = value;
    }

    public Date getOpenDate() {
        return OpenDate;
    }

    public void setOpenDate(Date value) {
        OpenDate = value;
    }

    public Date getCloseDate() {
        return CloseDate;
    }

    public void setCloseDate(Date value) {
        CloseDate = value;
    }

    /**
     * May return null; unboxing it into an int throws NullPointerException.
     */
    public Integer getPriority() {
        return Priority;
    }

    public void setPriority(Integer value) {
        Priority = value;
    }

    public String getPrefectureId() {
        return PrefectureId;
    }

    public void setPrefectureId(String value) {
        PrefectureId = value;
    }

    public String getStoreGroupId() {
        return StoreGroupId;
    }

    public void setStoreGroupId(String value) {
        StoreGroupId = value;
    }

    public String getStoreGenreId() {
        return StoreGenreId;
    }

    public void setStoreGenreId(String value) {
        StoreGenreId = value;
    }

    /**
     * Returns the held object itself, so calling its setters changes this entity.
     */
    public StoreImageEntity getStoreImage() {
        return StoreImage;
    }

    /**
     * Metres as last set by setDistance; nothing is computed here.
     */
    public double getDistance() {
        return Distance;
    }

    public void setDistance(double value) {
        // Any double is stored unchecked; NaN later rounds to 0 and shows as "0m".
        Distance = value;
    }

    /**
     * The distance for the list row: whole metres below 1 km ("350m"), otherwise kilometres with two
     * decimals ("1.25km"). 999.6 m rounds up to "1.00km".
     */
    public String getDistanceWithUnit() {
        // Math.round rounds half up, so 999.5 becomes 1000 and takes the kilometre branch.
        long metres = Math.round(Distance);
        // The test uses the rounded value, but the kilometre text is formatted from the unrounded
        // Distance.
        if (metres < 1000) {
            // Negative distances also stay in metres, e.g. -20 gives "-20m".
            return metres + "m";
        }
        // Locale.US fixes the dot as decimal separator on any device locale; 2500 m gives
        // "2.50km".
        return String.format(Locale.US, "%.2fkm", Distance / 1000);
    }

    public boolean getStoreCoupon() {
        return StoreCoupon;
    }

    public void setStoreCoupon(boolean value) {
        StoreCoupon = value;
    }

    /**
     * 【概要】 店舗画像
     * Sizes start at 0 and texts empty. StoreRealm keeps only the file name.
     */
    public static class StoreImageEntity implements Serializable {
        /**
         * Fixed for the same reason as the outer class; the nested object is serialized along with
         * its entity.
         */
        private static final long serialVersionUID = 1L;
        private int Width = 0;  // 画像横サイズ
        private int Height = 0;  // 画像縦サイズ
        /**
         * The one field with a getter, read through getFileName.
         */
        private String FileName = "";  // ファイル名
        private String ImageFormatId = "";  // 画像ファイル形式
        private int ThumbWidth = 0;  // サムネイル画像横サイズ
        private int ThumbHeight = 0;  // サムネイル画像縦サイズ
        private String ThumbFileName = "";  // サムネイルファイル名
        private String ThumbImageFormatId = "";  // サムネイル画像ファイル形式

        public String getFileName() {
            return FileName;
        }

        public void setWidth(int value) {
            Width = value;
        }

        public void setHeight(int value) {
            Height = value;
        }

        public void setFileName(String value) {
            FileName = value;
        }

        public void setImageFormatId(String value) {
            ImageFormatId = value;
        }

        public void setThumbWidth(int value) {
            ThumbWidth = value;
        }

        public void setThumbHeight(int value) {
            ThumbHeight = value;
        }

        public void setThumbFileName(String value) {
            ThumbFileName = value;
        }

        public void setThumbImageFormatId(String value) {
            ThumbImageFormatId = value;
        }
    }
}
