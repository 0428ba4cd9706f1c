/*
 * Maps the JSON body of a store search to Java objects through Gson. The top-level "result" and
 * "storeList" keys fill result and list, each list entry becomes a SearchShopRequestModel, and
 * each entry's "storeImage" object becomes a StoreImageRequestModel. Fields are read only through
 * getters, and the getters return the stored objects themselves, so callers see and change the
 * same list and nested image that the model holds.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 【概要】 店舗検索APIのレスポンス (SearchShop)
 * "result" stays null until read. The store list is read from "storeList" and starts empty.
 * The nested models are static, so Gson runs their initializers and a missing key reads "" or 0,
 * not null; StoreRequestModelObject.StoreRequestModel reuses SearchShopRequestModel.
 */
public class SearchShopRequestModelList {
    // 	リザルト (Result)
    @SerializedName("result")
    protected ResultRequestModel result;

    /**
     * This field has no initializer, so callers need a null check before reading codeList or
     * processingDate from it.
     */
    public ResultRequestModel getResult() {
        return result;
    }

    // 店舗リスト (StoreList)
    @SerializedName("storeList")
    private ArrayList<SearchShopRequestModel> list = new ArrayList<SearchShopRequestModel>();

    /**
     * Returns the live list, not a copy. An absent "storeList" key gives an empty list, but an
     * explicit JSON null gives null, because Gson writes the null over the initializer.
     */
    public ArrayList<SearchShopRequestModel> getSearchShopList() {
        return list;
    }

    //-----------------------------------------------------
    // 店舗 (Store)
    //-----------------------------------------------------
    public static class SearchShopRequestModel {

        /**
         * Each default below applies only when its key is absent from the JSON; a key that is
         * present with a null value leaves a String field null.
         */
        @SerializedName("storeId")
        private String StoreId = ""; 	// 店舗ID

        @SerializedName("storeName")
        private String StoreName = ""; 	// 店舗名

        @SerializedName("storeNameKana")
        private String StoreNameKana = ""; 	// 店舗名カナ

        @SerializedName("zipCode")
        private String ZipCode = ""; 	// 郵便番号

        @SerializedName("address1")
        private String Address1 = ""; 	// 住所1

        @SerializedName("address2")
        private String Address2 = ""; 	// 住所2

        @SerializedName("address3")
        private String Address3 = ""; 	// 住所3

        /**
         * Latitude and longitude both default to 0, so a store without coordinates reads as 0.0,
         * 0.0 and cannot be told apart by value from a real point at that spot.
         */
        @SerializedName("latitude")
        private double Latitude = 0; 	// 緯度

        @SerializedName("longitude")
        private double Longitude = 0; 	// 経度

        @SerializedName("phoneNumber")
        private String PhoneNumber = ""; 	// 電話番号

        @SerializedName("businessHours")
        private String BusinessHours = ""; 	// 営業時間

        @SerializedName("holiday")
        private String Holiday = ""; 	// 定休日

        @SerializedName("transportation")
        private String Transportation = ""; 	// 交通手段

        @SerializedName("introduction")
        private String Introduction = ""; 	// 紹介文

        @SerializedName("storeUrl")
        private String StoreUrl = ""; 	// 店舗URL

        /**
         * Dates are plain "yyyy/MM/dd HH:mm:ss" strings; SearchShopEntityTransfer parses them.
         */
        @SerializedName("releaseStartDate")
        private String ReleaseStartDate = ""; 	// 公開開始日

        /**
         * Uses the same plain-string form as releaseStartDate; an absent key leaves "", which any
         * parser reading this field has to accept.
         */
        @SerializedName("releaseEndDate")
        private String ReleaseEndDate = ""; 	// 公開終了日

        @SerializedName("openDate")
        private String OpenDate = ""; 	// 開店日

        @SerializedName("closeDate")
        private String CloseDate = ""; 	// 閉店日

        /**
         * This is an int, so a missing key reads 0; the model only carries the value and does no
         * ordering itself.
         */
        @SerializedName("priority")
        private int Priority = 0; 	// 優先順位

        /**
         * The three ID fields are kept as strings, so whatever text the server sends is held as it
         * is.
         */
        @SerializedName("prefectureId")
        private String PrefectureId = ""; 	// 都道府県ID

        @SerializedName("storeGroupId")
        private String StoreGroupId = ""; 	// 店舗グループID

        @SerializedName("storeGenreId")
        private String StoreGenreId = ""; 	// 店舗ジャンルID

        /**
         * Starts as an empty StoreImageRequestModel, so getStoreImage returns non-null when the
         * key is absent; a JSON null for "storeImage" still replaces it with null.
         */
        @SerializedName("storeImage")
        private StoreImageRequestModel StoreImage = new StoreImageRequestModel(); 	// 店舗画像

        public String getStoreId() {
            return StoreId;
        }

        public String getStoreName() {
            return StoreName;
        }

        public String getStoreNameKana() {
            return StoreNameKana;
        }

        public String getZipCode() {
            return ZipCode;
        }

        public String getAddress1() {
            return Address1;
        }

        public String getAddress2() {
            return Address2;
        }

        public String getAddress3() {
            return Address3;
        }

        public double getLatitude() {
            return Latitude;
        }

        public double getLongitude() {
            return Longitude;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public String getBusinessHours() {
            return BusinessHours;
        }

        public String getHoliday() {
            return Holiday;
        }

        public String getTransportation() {
            return Transportation;
        }

        public String getIntroduction() {
            return Introduction;
        }

        public String getStoreUrl() {
            return StoreUrl;
        }

        public String getReleaseStartDate() {
            return ReleaseStartDate;
        }

        public String getReleaseEndDate() {
            return ReleaseEndDate;
        }

        public String getOpenDate() {
            return OpenDate;
        }

        public String getCloseDate() {
            return CloseDate;
        }

        public int getPriority() {
            return Priority;
        }

        public String getPrefectureId() {
            return PrefectureId;
        }

        public String getStoreGroupId() {
            return StoreGroupId;
        }

        public String getStoreGenreId() {
            return StoreGenreId;
        }

        public StoreImageRequestModel getStoreImage() {
            return StoreImage;
        }
    }

    //-----------------------------------------------------
    // 店舗 画像(StoreImage)
    //-----------------------------------------------------
    public static class StoreImageRequestModel {

        /**
         * Sizes default to 0 when absent, so a 0 width or height can mean the key was missing.
         */
        @SerializedName("width")
        private int Width = 0; 	// 画像横サイズ

        @SerializedName("height")
        private int Height = 0; 	// 画像縦サイズ

        /**
         * The main image and the thumbnail each have their own file name and format ID; the model
         * does not derive one from the other.
         */
        @SerializedName("fileName")
        private String FileName = ""; 	//ファイル名

        @SerializedName("imageFormatId")
        private String ImageFormatId = ""; 	// 画像ファイル形式

        @SerializedName("thumbWidth")
        private int ThumbWidth = 0; 	// サムネイル画像横サイズ

        @SerializedName("thumbHeight")
        private int ThumbHeight = 0; 	// サムネイル画像縦サイズ

        @SerializedName("thumbFileName")
        private String ThumbFileName = ""; 	// サムネイルファイル名

        @SerializedName("thumbImageFormatId")
        private String ThumbImageFormatId = ""; 	// サムネイル画像ファイル形式

        public int getWidth() {
            return Width;
        }

        public int getHeight() {
            return Height;
        }

        public String getFileName() {
            return FileName;
        }

        public String getImageFormatId() {
            return ImageFormatId;
        }

        public int getThumbWidth() {
            return ThumbWidth;
        }

        public int getThumbHeight() {
            return ThumbHeight;
        }

        public String getThumbFileName() {
            return ThumbFileName;
        }

        public String getThumbImageFormatId() {
            return ThumbImageFormatId;
        }
    }
}
