/*
 * Holds a JSON payload made of a result block and a list of coupon records. Each field is mapped
 * through a Gson SerializedName annotation, so the upper camel case Java names can differ from the
 * lower camel case JSON keys. Each coupon record holds its schedule as raw date strings, its usage
 * limits and counters as ints, its display text, barcode data, store and type identifiers, and
 * references to seven image descriptors. The image descriptors share one set of eight keys but are
 * declared as seven separate classes, so one kind cannot be passed where another is expected.
 * Every method only reads or replaces a single field, so no call has to come before another.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer holder gets the implicit no-argument constructor, so Gson can build it and run its
 * field initializers. When the JSON has no couponList key, couponList is left as an empty list.
 */
public class ViewCouponRequestModel {

    /**
     * Protected rather than private, so subclasses and classes in this package can reach it
     * without the accessors. It has no initializer and stays null until it is set or read from
     * JSON.
     */
    @SerializedName("result")
    protected ResultRequestModel result;
    /**
     * Starts as an empty ArrayList, so a freshly built model can be iterated without a null check.
     * A JSON null for this key, or a call to setCouponList(null), replaces the list with null.
     */
    @SerializedName("couponList")
    private ArrayList<CouponRequestModel> couponList = new ArrayList<CouponRequestModel>();

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this model.
     */
    public ArrayList<CouponRequestModel> getCouponList() {
        return couponList;
    }

    /**
     * Replaces the reference outright and drops the old list. Because the parameter is declared as
     * ArrayList, a plain List from elsewhere must be copied into an ArrayList first.
     */
    public void setCouponList(ArrayList<CouponRequestModel> couponList) {
        this.couponList = couponList;
    }

    /**
     * One coupon record. As a non-static inner class it can only be created through an enclosing
     * instance, for example model.new CouponRequestModel(), and it keeps a hidden reference to
     * that instance.
     */
    public class CouponRequestModel{

        /**
         * Each field pairs an upper camel case Java name with the lower camel case key in its
         * annotation. Renaming the field leaves the JSON unchanged, while editing the annotation
         * string changes which key is read and written.
         */
        @SerializedName("couponId")
        private String CouponId = "";

        /**
         * No range or ordering rule is enforced here. A fractional JSON value such as 1.5 for this
         * int key makes Gson reject the whole parse instead of rounding it.
         */
        @SerializedName("priority")
        private int Priority = 0;

        /**
         * The four schedule fields are kept as strings exactly as received. Nothing here parses,
         * validates or orders them, so a start later than its end is stored without complaint.
         */
        @SerializedName("releaseStartDate")
        private String ReleaseStartDate = "";

        @SerializedName("releaseEndDate")
        private  String ReleaseEndDate = "";

        @SerializedName("useStartDate")
        private  String UseStartDate = "";

        @SerializedName("useEndDate")
        private String UseEndDate = "";

        /**
         * A bare int whose unit this class does not fix. Any conversion of it happens wherever it
         * is read.
         */
        @SerializedName("cutExtraTime")
        private int CutExtraTime = 0;

        /**
         * A primitive boolean, so it cannot be null. The accessor is isUseStop, following the bean
         * naming rule for booleans.
         */
        @SerializedName("useStop")
        private  boolean UseStop = false;

        /**
         * Stored independently of UseStop; nothing here requires this date to be present when
         * UseStop is true.
         */
        @SerializedName("useStopDate")
        private String UseStopDate = "";

        /**
         * The three counters are independent ints. Nothing here compares TotalUseCount with
         * MaxTotalUseCount or MaxMemberUseCount, or increments any of them, so any limit check
         * belongs to the code that reads them.
         */
        @SerializedName("maxTotalUseCount")
        private int MaxTotalUseCount = 0;

        @SerializedName("totalUseCount")
        private int TotalUseCount = 0;

        @SerializedName("maxMemberUseCount")
        private int MaxMemberUseCount = 0;

        /**
         * The seven image references have no initializer, so unlike the string fields they are
         * null until they are assigned or read from JSON. Check them for null before calling their
         * getters.
         */
        @SerializedName("corpLogoImage")
        private corporateLogoImageRequestModel CorpLogoImage;

        /**
         * Slots one to five each use their own class even though the shapes match. An object built
         * for slot 2 therefore cannot be stored in slot 1 without copying its fields into the
         * other type.
         */
        @SerializedName("incentiveImage1")
        private incentiveImage1RequestModel IncentiveImage1;

        @SerializedName("incentiveImage2")
        private incentiveImage2RequestModel IncentiveImage2;

        @SerializedName("incentiveImage3")
        private incentiveImage3RequestModel IncentiveImage3;

        @SerializedName("incentiveImage4")
        private incentiveImage4RequestModel IncentiveImage4;

        @SerializedName("incentiveImage5")
        private incentiveImage5RequestModel IncentiveImage5;

        /**
         * The same eight-key image shape as the other slots, under its own class and key.
         */
        @SerializedName("mountImage")
        private mountImageRequestModel MountImage;

        @SerializedName("title")
        private String Title = "";

        /**
         * The two explanation texts are separate keys; neither one is derived from the other or
         * from Title.
         */
        @SerializedName("explanationA")
        private String ExplanationA = "";

        @SerializedName("explanationB")
        private String ExplanationB = "";

        /**
         * The barcode type and the barcode code are separate strings. Nothing here checks that the
         * code suits the type.
         */
        @SerializedName("barcodeTypeId")
        private String BarcodeTypeId = "";

        @SerializedName("barcodeCode")
        private String BarcodeCode = "";

        @SerializedName("url")
        private String Url = "";

        /**
         * Defaults to false on construction, and a JSON true or false maps directly onto it.
         */
        @SerializedName("disableOfflineCut")
        private boolean DisableOfflineCut = false;

        /**
         * Stored and returned unchanged. This class never checks the signature against any other
         * field.
         */
        @SerializedName("signature")
        private String Signature = "";

        /**
         * The identifiers from here down are opaque strings. No set of allowed values is checked
         * in this class.
         */
        @SerializedName("couponTypeId")
        private String CouponTypeId = "";

        @SerializedName("cutTypeId")
        private String CutTypeId = "";

        @SerializedName("targetStoreTypeId")
        private String TargetStoreTypeId = "";

        @SerializedName("deliveryTargetTypeId")
        private String DeliveryTargetTypeId = "";

        @SerializedName("publisherId")
        private String PublisherId = "";

        /**
         * A raw List with no element type. With default settings, Gson fills it with String
         * elements for JSON strings and Double elements for JSON numbers, so a store id sent as 12
         * reads back as 12.0. It has no initializer, so it is null when the key is absent.
         */
        @SerializedName("storeIdList")
        private List StoreIdList;

        /**
         * The two genre ids are independent strings; nothing links the second to the first.
         */
        @SerializedName("couponGenre1Id")
        private String CouponGenre1Id = "";

        @SerializedName("couponGenre2Id")
        private String CouponGenre2Id = "";

        @SerializedName("staticConditionTypeId")
        private String StaticConditionTypeId = "";

        @SerializedName("dynamicConditionTypeId")
        private String DynamicConditionTypeId = "";

        /**
         * Only a flag: the serial code itself is not held here. SerialCodeUrl is a separate string
         * that is set on its own.
         */
        @SerializedName("issueSerialCode")
        private  boolean IssueSerialCode = false;

        @SerializedName("serialCodeUrl")
        private  String SerialCodeUrl = "";

        /**
         * The accessors below each read or replace exactly one field, with no conversion, copying
         * or checks.
         */
        public String getCouponId() {
            return CouponId;
        }

        public void setCouponId(String couponId) {
            CouponId = couponId;
        }

        public int getPriority() {
            return Priority;
        }

        public void setPriority(int priority) {
            Priority = priority;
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

        public String getUseStartDate() {
            return UseStartDate;
        }

        public void setUseStartDate(String useStartDate) {
            UseStartDate = useStartDate;
        }

        public String getUseEndDate() {
            return UseEndDate;
        }

        public void setUseEndDate(String useEndDate) {
            UseEndDate = useEndDate;
        }

        public int getCutExtraTime() {
            return CutExtraTime;
        }

        public void setCutExtraTime(int cutExtraTime) {
            CutExtraTime = cutExtraTime;
        }

        public boolean isUseStop() {
            return UseStop;
        }

        public void setUseStop(boolean useStop) {
            UseStop = useStop;
        }

        public String getUseStopDate() {
            return UseStopDate;
        }

        public void setUseStopDate(String useStopDate) {
            UseStopDate = useStopDate;
        }

        public int getMaxTotalUseCount() {
            return MaxTotalUseCount;
        }

        public void setMaxTotalUseCount(int maxTotalUseCount) {
            MaxTotalUseCount = maxTotalUseCount;
        }

        public int getTotalUseCount() {
            return TotalUseCount;
        }

        public void setTotalUseCount(int totalUseCount) {
            TotalUseCount = totalUseCount;
        }

        public int getMaxMemberUseCount() {
            return MaxMemberUseCount;
        }

        public void setMaxMemberUseCount(int maxMemberUseCount) {
            MaxMemberUseCount = maxMemberUseCount;
        }

        /**
         * Returns null until a descriptor is assigned or read from JSON.
         */
        public corporateLogoImageRequestModel getCorpLogoImage() {
            return CorpLogoImage;
        }

        public void setCorpLogoImage(corporateLogoImageRequestModel corpLogoImage) {
            CorpLogoImage = corpLogoImage;
        }

        /**
         * Returns the descriptor stored for slot 1, or null when none has been set.
         */
        public incentiveImage1RequestModel getIncentiveImage1() {
            return IncentiveImage1;
        }

        public void setIncentiveImage1(incentiveImage1RequestModel incentiveImage1) {
            IncentiveImage1 = incentiveImage1;
        }

        public incentiveImage2RequestModel getIncentiveImage2() {
            return IncentiveImage2;
        }

        public void setIncentiveImage2(incentiveImage2RequestModel incentiveImage2) {
            IncentiveImage2 = incentiveImage2;
        }

        public incentiveImage3RequestModel getIncentiveImage3() {
            return IncentiveImage3;
        }

        public void setIncentiveImage3(incentiveImage3RequestModel incentiveImage3) {
            IncentiveImage3 = incentiveImage3;
        }

        public incentiveImage4RequestModel getIncentiveImage4() {
            return IncentiveImage4;
        }

        public void setIncentiveImage4(incentiveImage4RequestModel incentiveImage4) {
            IncentiveImage4 = incentiveImage4;
        }

        public incentiveImage5RequestModel getIncentiveImage5() {
            return IncentiveImage5;
        }

        public void setIncentiveImage5(incentiveImage5RequestModel incentiveImage5) {
            IncentiveImage5 = incentiveImage5;
        }

        /**
         * Returns null when no mount image descriptor has been set or read.
         */
        public mountImageRequestModel getMountImage() {
            return MountImage;
        }

        public void setMountImage(mountImageRequestModel mountImage) {
            MountImage = mountImage;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getExplanationA() {
            return ExplanationA;
        }

        public void setExplanationA(String explanationA) {
            ExplanationA = explanationA;
        }

        public String getExplanationB() {
            return ExplanationB;
        }

        public void setExplanationB(String explanationB) {
            ExplanationB = explanationB;
        }

        public String getBarcodeTypeId() {
            return BarcodeTypeId;
        }

        public void setBarcodeTypeId(String barcodeTypeId) {
            BarcodeTypeId = barcodeTypeId;
        }

        public String getBarcodeCode() {
            return BarcodeCode;
        }

        public void setBarcodeCode(String barcodeCode) {
            BarcodeCode = barcodeCode;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public boolean isDisableOfflineCut() {
            return DisableOfflineCut;
        }

        public void setDisableOfflineCut(boolean disableOfflineCut) {
            DisableOfflineCut = disableOfflineCut;
        }

        public String getSignature() {
            return Signature;
        }

        public void setSignature(String signature) {
            Signature = signature;
        }

        public String getCouponTypeId() {
            return CouponTypeId;
        }

        public void setCouponTypeId(String couponTypeId) {
            CouponTypeId = couponTypeId;
        }

        public String getCutTypeId() {
            return CutTypeId;
        }

        public void setCutTypeId(String cutTypeId) {
            CutTypeId = cutTypeId;
        }

        public String getTargetStoreTypeId() {
            return TargetStoreTypeId;
        }

        public void setTargetStoreTypeId(String targetStoreTypeId) {
            TargetStoreTypeId = targetStoreTypeId;
        }

        public String getDeliveryTargetTypeId() {
            return DeliveryTargetTypeId;
        }

        public void setDeliveryTargetTypeId(String deliveryTargetTypeId) {
            DeliveryTargetTypeId = deliveryTargetTypeId;
        }

        public String getPublisherId() {
            return PublisherId;
        }

        public void setPublisherId(String publisherId) {
            PublisherId = publisherId;
        }

        /**
         * Returns the raw list as stored, possibly null. Its elements need a cast, and for numbers
         * parsed by Gson with default settings the cast must be to Double, not Integer.
         */
        public List getStoreIdList() {
            return StoreIdList;
        }

        /**
         * Accepts any List, including one with mixed element types, because the field is raw.
         */
        public void setStoreIdList(List storeIdList) {
            StoreIdList = storeIdList;
        }

        public String getCouponGenre1Id() {
            return CouponGenre1Id;
        }

        public void setCouponGenre1Id(String couponGenre1Id) {
            CouponGenre1Id = couponGenre1Id;
        }

        public String getCouponGenre2Id() {
            return CouponGenre2Id;
        }

        public void setCouponGenre2Id(String couponGenre2Id) {
            CouponGenre2Id = couponGenre2Id;
        }

        public String getStaticConditionTypeId() {
            return StaticConditionTypeId;
        }

        public void setStaticConditionTypeId(String staticConditionTypeId) {
            StaticConditionTypeId = staticConditionTypeId;
        }

        public String getDynamicConditionTypeId() {
            return DynamicConditionTypeId;
        }

        public void setDynamicConditionTypeId(String dynamicConditionTypeId) {
            DynamicConditionTypeId = dynamicConditionTypeId;
        }

        public boolean isIssueSerialCode() {
            return IssueSerialCode;
        }

        public void setIssueSerialCode(boolean issueSerialCode) {
            IssueSerialCode = issueSerialCode;
        }

        /**
         * Returned exactly as stored, whether or not IssueSerialCode is true.
         */
        public String getSerialCodeUrl() {
            return SerialCodeUrl;
        }

        public void setSerialCodeUrl(String serialCodeUrl) {
            SerialCodeUrl = serialCodeUrl;
        }

    }

    /**
     * Describes one image and its thumbnail: two int sizes plus a file name and a format id for
     * each. Like the other nested types it is an inner class, so it needs an enclosing
     * ViewCouponRequestModel to be created.
     */
    public class corporateLogoImageRequestModel{
        /**
         * The full-size pair and the thumbnail pair are unrelated ints. A 0 in either pair means
         * the value was never set or was sent as 0.
         */
        @SerializedName("width")
        private int Width = 0;

        @SerializedName("height")
        private int Height = 0;

        /**
         * Holds only a name string; no path is joined and no file is opened here.
         */
        @SerializedName("fileName")
        private String FileName = "";

        /**
         * The format id is an opaque string; nothing here maps it to a type or checks it against
         * the file name.
         */
        @SerializedName("imageFormatId")
        private  String ImageFormatId = "";

        @SerializedName("thumbWidth")
        private  int ThumbWidth = 0;

        @SerializedName("thumbHeight")
        private  int ThumbHeight = 0;

        @SerializedName("thumbFileName")
        private  String ThumbFileName = "";

        @SerializedName("thumbImageFormatId")
        private  String ThumbImageFormatId = "";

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

        /**
         * Any int is stored, including negatives. Nothing checks that the thumbnail is smaller
         * than the full image.
         */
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

    /**
     * Has the same eight keys and defaults as corporateLogoImageRequestModel. A change to the
     * image JSON shape must be made in all seven copies to keep them in step.
     */
    public class incentiveImage1RequestModel{
        /**
         * The keys are identical to those of the other image classes, so the same JSON object
         * would fit any of them. Only the declared field type in CouponRequestModel decides which
         * class Gson builds.
         */
        @SerializedName("width")
        private int Width = 0;

        @SerializedName("height")
        private int Height = 0;

        @SerializedName("fileName")
        private String FileName = "";

        @SerializedName("imageFormatId")
        private  String ImageFormatId = "";

        @SerializedName("thumbWidth")
        private  int ThumbWidth = 0;

        @SerializedName("thumbHeight")
        private  int ThumbHeight = 0;

        @SerializedName("thumbFileName")
        private  String ThumbFileName = "";

        @SerializedName("thumbImageFormatId")
        private  String ThumbImageFormatId = "";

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

        /**
         * The thumbnail size is set separately from the full size, with no scaling derived between
         * the two.
         */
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

    /**
     * The same shape as the other image classes, used only by the IncentiveImage2 field.
     */
    public class incentiveImage2RequestModel{
        @SerializedName("width")
        private int Width = 0;

        @SerializedName("height")
        private int Height = 0;

        @SerializedName("fileName")
        private String FileName = "";

        @SerializedName("imageFormatId")
        private  String ImageFormatId = "";

        @SerializedName("thumbWidth")
        private  int ThumbWidth = 0;

        @SerializedName("thumbHeight")
        private  int ThumbHeight = 0;

        @SerializedName("thumbFileName")
        private  String ThumbFileName = "";

        @SerializedName("thumbImageFormatId")
        private  String ThumbImageFormatId = "";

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

    /**
     * The same shape as the other image classes, used only by the IncentiveImage3 field.
     */
    public class incentiveImage3RequestModel{
        @SerializedName("width")
        private int Width = 0;

        @SerializedName("height")
        private int Height = 0;

        @SerializedName("fileName")
        private String FileName = "";

        @SerializedName("imageFormatId")
        private  String ImageFormatId = "";

        @SerializedName("thumbWidth")
        private  int ThumbWidth = 0;

        @SerializedName("thumbHeight")
        private  int ThumbHeight = 0;

        /**
         * The thumbnail file name is independent of FileName; an empty value here does not fall
         * back to the full-size name.
         */
        @SerializedName("thumbFileName")
        private  String ThumbFileName = "";

        @SerializedName("thumbImageFormatId")
        private  String ThumbImageFormatId = "";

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

    /**
     * The same shape as the other image classes, used only by the IncentiveImage4 field.
     */
    public class incentiveImage4RequestModel{
        @SerializedName("width")
        private int Width = 0;

        @SerializedName("height")
        private int Height = 0;

        @SerializedName("fileName")
        private String FileName = "";

        @SerializedName("imageFormatId")
        private  String ImageFormatId = "";

        @SerializedName("thumbWidth")
        private  int ThumbWidth = 0;

        @SerializedName("thumbHeight")
        private  int ThumbHeight = 0;

        @SerializedName("thumbFileName")
        private  String ThumbFileName = "";

        @SerializedName("thumbImageFormatId")
        private  String ThumbImageFormatId = "";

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

    /**
     * The same shape as the other image classes, used only by the IncentiveImage5 field.
     */
    public class incentiveImage5RequestModel{
        @SerializedName("width")
        private int Width = 0;

        @SerializedName("height")
        private int Height = 0;

        @SerializedName("fileName")
        private String FileName = "";

        @SerializedName("imageFormatId")
        private  String ImageFormatId = "";

        @SerializedName("thumbWidth")
        private  int ThumbWidth = 0;

        @SerializedName("thumbHeight")
        private  int ThumbHeight = 0;

        @SerializedName("thumbFileName")
        private  String ThumbFileName = "";

        @SerializedName("thumbImageFormatId")
        private  String ThumbImageFormatId = "";

        public int getWidth() {
            return Width;
        }

        /**
         * Stores the value as given; a fractional width in JSON makes Gson fail the parse instead
         * of truncating it.
         */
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

    /**
     * The same shape as the other image classes, used only by the MountImage field of
     * CouponRequestModel.
     */
    public class mountImageRequestModel{
        @SerializedName("width")
        private int Width = 0;

        @SerializedName("height")
        private int Height = 0;

        /**
         * As in the other image classes, this is a bare name with no path or format applied.
         */
        @SerializedName("fileName")
        private String FileName = "";

        @SerializedName("imageFormatId")
        private  String ImageFormatId = "";

        @SerializedName("thumbWidth")
        private  int ThumbWidth = 0;

        @SerializedName("thumbHeight")
        private  int ThumbHeight = 0;

        @SerializedName("thumbFileName")
        private  String ThumbFileName = "";

        @SerializedName("thumbImageFormatId")
        private  String ThumbImageFormatId = "";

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

        /**
         * The last accessor of the last image copy. Any new image key must be added here and in
         * the six sibling classes.
         */
        public void setThumbImageFormatId(String thumbImageFormatId) {
            ThumbImageFormatId = thumbImageFormatId;
        }
    }

}
