/*
 * Gson-mapped model that holds a result and a list of news entries under "newsList". Each entry
 * may point to an image object and carries a list of store IDs. The list is created eagerly and
 * returned by reference, so callers can append entries directly and a new instance yields an empty
 * list, not null. Both nested types are non-static inner classes, so code outside must build them
 * through an outer instance, as list.new NewsRequestModel().
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsRequestModelList {
    // 	リザルト (Result)
    @SerializedName("result")
    protected ResultRequestModel result;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    // ニュースリスト(NewsList)
    @SerializedName("newsList")
    private ArrayList<NewsRequestModel> newsList = new ArrayList<NewsRequestModel>();

    /**
     * Returns the live list, not a copy. setNewsList swaps in the caller's list object, and
     * passing null there makes this getter return null.
     */
    public ArrayList<NewsRequestModel> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<NewsRequestModel> newsList) {
        this.newsList = newsList;
    }

    //-----------------------------------------------------
	// ニュース (News)
    //-----------------------------------------------------
    public class NewsRequestModel{

        /**
         * On an entry built with new, strings start empty and the int and booleans start at 0 and
         * false.
         */
        @SerializedName("newsId")
        private String NewsId = ""; 	// ニュースID

        /**
         * A plain int with no range check. Nothing in this class sorts by it, so any ordering is
         * up to whoever reads the list.
         */
        @SerializedName("priority")
        private int Priority = 0; 	// 優先順位

        @SerializedName("title")
        private String Title = ""; 	// タイトル

        @SerializedName("body")
        private String Body = ""; 	// 本文

        /**
         * Release start, end and stop dates are raw strings that are not parsed here. Comparing
         * them as strings orders them correctly only when they share one zero-padded layout: "05"
         * sorts before "10", but "5" sorts after "10".
         */
        @SerializedName("releaseStartDate")
        private String ReleaseStartDate = ""; 	// 公開開始日

        @SerializedName("releaseEndDate")
        private String ReleaseEndDate = ""; 	// 公開終了日

        /**
         * The stop flag and ReleaseStopDate are stored independently, and nothing here keeps one
         * consistent with the other.
         */
        @SerializedName("releaseStop")
        private boolean ReleaseStop = false; 	// 公開停止フラグ

        @SerializedName("releaseStopDate")
        private String ReleaseStopDate = ""; 	// 公開停止日

        /**
         * showTopPage, showList and showApplication are independent booleans that default to
         * false, so a new entry has every flag off until one is set.
         */
        @SerializedName("showTopPage")
        private boolean ShowTopPage = false;

        @SerializedName("showList")
        private boolean ShowList = false; 	    // ニュース掲載可否

        @SerializedName("showApplication")
        private boolean ShowApplication = false;

        @SerializedName("url")
        private String Url = "";

        /**
         * Has no initializer, so it stays null unless set or present in the JSON. getNewsImage()
         * needs a null check before its sizes are read.
         */
        @SerializedName("newsImage")
        private NewsImageRequestModel NewsImage;

        /**
         * Starts as an empty list and, like the outer news list, is returned by reference.
         */
        @SerializedName("storeIdList")
        private ArrayList<String> StoreIdList = new ArrayList<String>();

        /**
         * Coupon, target store type and publisher IDs default to empty strings. On an instance
         * built with new, an unset value therefore looks the same as an explicit empty one.
         */
        @SerializedName("couponId")
        private String CouponId = "";

        @SerializedName("targetStoreTypeId")
        private String TargetStoreTypeId = "";

        @SerializedName("publisherId")
        private String PublisherId = "";

        public String getNewsId() {
            return NewsId;
        }

        public void setNewsId(String newsId) {
            NewsId = newsId;
        }

        public int getPriority() {
            return Priority;
        }

        public void setPriority(int priority) {
            Priority = priority;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String body) {
            Body = body;
        }

        public String getReleaseStartDate() {
            return ReleaseStartDate;
        }

        public void setReleaseStartDate(String releaseStartDate) {
            ReleaseStartDate = releaseStartDate;
        }

        public String getReleaseEndDate() {
            return ReleaseEndDate;
        }

        public void setReleaseEndDate(String releaseEndDate) {
            ReleaseEndDate = releaseEndDate;
        }

        public boolean getReleaseStop() {
            return ReleaseStop;
        }

        public void setReleaseStop(boolean releaseStop) {
            ReleaseStop = releaseStop;
        }

        public String getReleaseStopDate() {
            return ReleaseStopDate;
        }

        public void setReleaseStopDate(String releaseStopDate) {
            ReleaseStopDate = releaseStopDate;
        }

        public boolean getShowTopPage() {
            return ShowTopPage;
        }

        public void setShowTopPage(boolean showTopPage) {
            ShowTopPage = showTopPage;
        }

        public boolean getShowList() {
            return ShowList;
        }

        public void setShowList(boolean showList) {
            ShowList = showList;
        }

        public boolean getShowApplication() {
            return ShowApplication;
        }

        public void setShowApplication(boolean showApplication) {
            ShowApplication = showApplication;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public NewsImageRequestModel getNewsImage() {
            return NewsImage;
        }

        public void setNewsImage(NewsImageRequestModel newsImage) {
            NewsImage = newsImage;
        }

        public ArrayList<String> getStoreIdList() {
            return StoreIdList;
        }

        public void setStoreIdList(ArrayList<String> storeIdList) {
            StoreIdList = storeIdList;
        }

        public String getCouponId() {
            return CouponId;
        }

        public void setCouponId(String couponId) {
            CouponId = couponId;
        }

        public String getTargetStoreTypeId() {
            return TargetStoreTypeId;
        }

        public void setTargetStoreTypeId(String targetStoreTypeId) {
            TargetStoreTypeId = targetStoreTypeId;
        }

        public String getPublisherId() {
            return PublisherId;
        }

        public void setPublisherId(String publisherId) {
            PublisherId = publisherId;
        }
    }

    //-----------------------------------------------------
	// ニュース 画像(NewsImage)
    //-----------------------------------------------------
    public class NewsImageRequestModel {

        /**
         * The full image and the thumbnail each carry their own width, height, file name and
         * format ID. The sizes are ints defaulting to 0, and nothing checks the thumbnail against
         * the full image.
         */
        @SerializedName("width")
        private int Width = 0; 	// 画像横サイズ

        @SerializedName("height")
        private int Height = 0; 	// 画像縦サイズ

        @SerializedName("fileName")
        private String FileName = ""; 	//ファイル名

        /**
         * The format is an ID string, not a parsed type, and nothing here derives it from the file
         * name.
         */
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

        /**
         * The accessors below are direct field reads and writes with no range checks, so zero or
         * negative sizes pass through unchanged.
         */
        public int getWidth() {
            return Width;
        }

        public void setWidth(int width) {
            Width = width;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int height) {
            Height = height;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public String getImageFormatId() {
            return ImageFormatId;
        }

        public void setImageFormatId(String imageFormatId) {
            ImageFormatId = imageFormatId;
        }

        public int getThumbWidth() {
            return ThumbWidth;
        }

        public void setThumbWidth(int thumbWidth) {
            ThumbWidth = thumbWidth;
        }

        public int getThumbHeight() {
            return ThumbHeight;
        }

        public void setThumbHeight(int thumbHeight) {
            ThumbHeight = thumbHeight;
        }

        public String getThumbFileName() {
            return ThumbFileName;
        }

        public void setThumbFileName(String thumbFileName) {
            ThumbFileName = thumbFileName;
        }

        public String getThumbImageFormatId() {
            return ThumbImageFormatId;
        }

        public void setThumbImageFormatId(String thumbImageFormatId) {
            ThumbImageFormatId = thumbImageFormatId;
        }
    }

}
