/*
 * Models one coupon as a mutable bean whose constructor gives every field a non-null default
 * except the dates, and pairs it with nested enums that turn the coded Integer and String fields
 * into named constants. A caller compares a field such as UseStop or CutType with the matching
 * enum's getValue(), takes a sort column and Realm direction from CouponSortEnum, and turns a
 * genre code into a CouponGenreEnum through genreCodeOf. No method checks or relates field values;
 * each accessor only reads or writes its own field.
 */
package jp.syladex.sugitomo.business.entities;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * クーポンエンティティ
 */
public class CouponEntity {

    /**
     * Set to an empty string both here and again in the constructor, so a new entity holds no null
     * ID unless setCouponId stores one.
     */
    private String CouponId = "";                   // クーポンID
    /**
     * No initializer here; the constructor sets it to 0, and CouponSortEnum.Recommended sorts on
     * the column of this name in ascending order, so lower values come first.
     */
    private Integer Priority;                       // 既定の並べ替え順
    /**
     * The constructor leaves this and every other Date field null, so code that reads a date has
     * to allow for null because there is no default date.
     */
    private Date ReleaseStartDate;                  // 公開開始日
    private Date ReleaseEndDate;                    // 公開終了日
    private Date UseStartDate;                      // 利用開始日
    private Date UseEndDate;                        // 利用終了日
    private Integer CutExtraTime;                   // カット延命時間
    /**
     * Coded as UseStopEnum: 0 is NotStop and 1 is Stop; the constructor starts it at 0.
     */
    private Integer UseStop;                        // 利用一時停止フラグ
    private Date UseStopDate;                       // 利用一時停止フラグ更新日時
    /**
     * The constructor starts both the overall limit and the overall used count at 0; this class
     * never compares them.
     */
    private Integer AllMaxUseCount;                 // 全体利用上限回数
    private Integer AllUseCount;                    // 全体利用済み回数
    private Integer MemberMaxUseCount;              // ユーザー毎利用上限回数
    /**
     * Every image file name field starts as an empty string, so a new entity holds empty strings,
     * not null, for any image it has not been given.
     */
    private String CorpLogoFilename;                // 法人ロゴ
    private String CorpLogoThumbfilename;           // 法人ロゴサムネイル
    private String Incentive1Filename;              // クーポンインセンティブ画像1
    private String Incentive1Thumbfilename;         // クーポンインセンティブ画像1サムネイル
    private String Incentive2Filename;              // クーポンインセンティブ画像2
    private String Incentive2Thumbfilename;         // クーポンインセンティブ画像2サムネイル
    private String Incentive3Filename;              // クーポンインセンティブ画像3
    private String Incentive3Thumbfilename;         // クーポンインセンティブ画像3サムネイル
    private String Incentive4Filename;              // クーポンインセンティブ画像4
    private String Incentive4Thumbfilename;         // クーポンインセンティブ画像4サムネイル
    private String Incentive5Filename;              // クーポンインセンティブ画像5
    private String Incentive5Thumbfilename;         // クーポンインセンティブ画像5サムネイル
    private String MountFilename;                   // 台紙画像
    private String MountThumbfilename;              // 台紙画像サムネイル
    /**
     * Text fields default to empty strings, not null.
     */
    private String Title;                           // タイトル
    private String ExplanationA;                    // 詳細利用説明
    private String ExplanationB;                    // 注意事項
    /**
     * A free String; no enum in this class limits its values.
     */
    private String BarcodeType;                     // バーコード種別
    private String BarcodeCode;                     // バーコード
    private String Url;                             // 詳細情報URL
    /**
     * Coded as DisableOfflineCutEnum: 0 is Permission and 1 is UnPermission; the default is 0.
     */
    private Integer DisableOfflineCut;              // オフライン利用フラグ
    /**
     * Holds CouponUseTypeEnum codes as Strings ("1" or "2"), so compare it with equals, not ==;
     * the constructor's empty default matches neither code.
     */
    private String CouponUseType;                   // クーポン利用タイプ
    /**
     * Holds CutTypeEnum codes as Strings ("1" or "2"); the empty default matches neither.
     */
    private String CutType;                         // カット方法種別
    /**
     * Coded as TargetStoreTypeEnum (1 or 2); the constructor's default of 0 matches neither
     * constant.
     */
    private Integer TargetStoreType;                // 店舗指定タイプ
    /**
     * Coded as DeliveryTargetTypeEnum (1 to 4); the default of 0 matches none of them.
     */
    private Integer DeliveryTargetType;             // 配信先指定タイプ
    /**
     * Stored as the enum constant itself rather than its code; the constructor defaults it to
     * NoGenre.
     */
    private CouponGenreEnum CouponGenre;            // クーポン配信ジャンル
    /**
     * Coded as PublisherIdEnum (2 or 3); the default of 0 matches neither.
     */
    private Integer PublisherId;                    // 発行者
    /**
     * Coded as DetailShowFlgEnum: 0 is NotShow and 1 is Show; the default of 0 is NotShow.
     */
    private Integer DetailShowFlg;                  // 追加説明表示フラグ
    /**
     * Held count and use count start at 0 and are separate fields from AllUseCount; nothing here
     * keeps them in step.
     */
    private Integer HoldCouponCount;                // クーポン保持数
    private Integer UseCount;                       // クーポン利用回数
    /**
     * A Date here, while HoldCouponEntity keeps its last-use date as a String.
     */
    private Date LastUseDate;                       // クーポン最終利用日
    /**
     * The constructor sets it to an empty ArrayList, so it is not null unless setStoreIdList
     * stores null.
     */
    private List<String> StoreIdList;               // 対象店舗IDリスト
    private Integer DynamicConditionTypeId;         // 動的絞り込みID

    /**
     * A primitive boolean, so it is false even without the constructor's assignment and can never
     * be null.
     */
    private boolean isUsed;   // ユーザー毎利用済みフラグ

    public CouponEntity() {
        // One boxed 0 is shared by every Integer field; Integer is immutable, so sharing it cannot
        // let a change to one field show up in another.
        Integer initInteger = 0;
        CouponId = "";
        Priority = initInteger;
        ReleaseStartDate = null;
        ReleaseEndDate = null;
        UseStartDate = null;
        UseEndDate = null;
        CutExtraTime = initInteger;
        UseStop = initInteger;
        UseStopDate = null;
        AllMaxUseCount = initInteger;
        AllUseCount = initInteger;
        MemberMaxUseCount = initInteger;

        CorpLogoFilename = "";
        CorpLogoThumbfilename = "";
        Incentive1Filename = "";
        Incentive1Thumbfilename = "";
        Incentive2Filename = "";
        Incentive2Thumbfilename = "";
        Incentive3Filename = "";
        Incentive3Thumbfilename = "";
        Incentive4Filename = "";
        Incentive4Thumbfilename = "";
        Incentive5Filename = "";
        Incentive5Thumbfilename = "";
        MountFilename = "";
        MountThumbfilename = "";

        Title = "";
        ExplanationA = "";
        ExplanationB = "";
        BarcodeType = "";
        BarcodeCode = "";
        Url = "";
        DisableOfflineCut = initInteger;
        CouponUseType = "";
        CutType = "";
        TargetStoreType = initInteger;
        DeliveryTargetType = initInteger;
        CouponGenre = CouponGenreEnum.NoGenre;
        PublisherId = initInteger;
        DetailShowFlg = initInteger;
        HoldCouponCount = initInteger;
        UseCount = initInteger;
        LastUseDate = null;
        // A new list for each instance, so entities do not share a store list by default.
        StoreIdList = new ArrayList<>();
        DynamicConditionTypeId = initInteger;


        isUsed = false;
    }

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String couponId) {
        CouponId = couponId;
    }

    public Integer getPriority() {
        return Priority;
    }

    public void setPriority(Integer priority) {
        Priority = priority;
    }

    public Date getReleaseStartDate() {
        return ReleaseStartDate;
    }

    public void setReleaseStartDate(Date releaseStartDate) {
        ReleaseStartDate = releaseStartDate;
    }

    public Date getReleaseEndDate() {
        return ReleaseEndDate;
    }

    public void setReleaseEndDate(Date releaseEndDate) {
        ReleaseEndDate = releaseEndDate;
    }

    public Date getUseStartDate() {
        return UseStartDate;
    }

    public void setUseStartDate(Date useStartDate) {
        UseStartDate = useStartDate;
    }

    public Date getUseEndDate() {
        return UseEndDate;
    }

    public void setUseEndDate(Date useEndDate) {
        UseEndDate = useEndDate;
    }

    public Integer getCutExtraTime() {
        return CutExtraTime;
    }

    public void setCutExtraTime(Integer cutExtraTime) {
        CutExtraTime = cutExtraTime;
    }

    public Integer getUseStop() {
        return UseStop;
    }

    public void setUseStop(Integer useStop) {
        UseStop = useStop;
    }

    public Date getUseStopDate() {
        return UseStopDate;
    }

    public void setUseStopDate(Date useStopDate) {
        UseStopDate = useStopDate;
    }

    public Integer getAllMaxUseCount() {
        return AllMaxUseCount;
    }

    public void setAllMaxUseCount(Integer allMaxUseCount) {
        AllMaxUseCount = allMaxUseCount;
    }

    public Integer getAllUseCount() {
        return AllUseCount;
    }

    public void setAllUseCount(Integer allUseCount) {
        AllUseCount = allUseCount;
    }

    public Integer getMemberMaxUseCount() {
        return MemberMaxUseCount;
    }

    public void setMemberMaxUseCount(Integer memberMaxUseCount) {
        MemberMaxUseCount = memberMaxUseCount;
    }

    public String getCorpLogoFilename() {
        return CorpLogoFilename;
    }

    public void setCorpLogoFilename(String corpLogoFilename) {
        CorpLogoFilename = corpLogoFilename;
    }

    public String getCorpLogoThumbfilename() {
        return CorpLogoThumbfilename;
    }

    public void setCorpLogoThumbfilename(String corpLogoThumbfilename) {
        CorpLogoThumbfilename = corpLogoThumbfilename;
    }

    public String getIncentive1Filename() {
        return Incentive1Filename;
    }

    public void setIncentive1Filename(String incentive1Filename) {
        Incentive1Filename = incentive1Filename;
    }

    public String getIncentive1Thumbfilename() {
        return Incentive1Thumbfilename;
    }

    public void setIncentive1Thumbfilename(String incentive1Thumbfilename) {
        Incentive1Thumbfilename = incentive1Thumbfilename;
    }

    public String getIncentive2Filename() {
        return Incentive2Filename;
    }

    public void setIncentive2Filename(String incentive2Filename) {
        Incentive2Filename = incentive2Filename;
    }

    public String getIncentive2Thumbfilename() {
        return Incentive2Thumbfilename;
    }

    public void setIncentive2Thumbfilename(String incentive2Thumbfilename) {
        Incentive2Thumbfilename = incentive2Thumbfilename;
    }

    public String getIncentive3Filename() {
        return Incentive3Filename;
    }

    public void setIncentive3Filename(String incentive3Filename) {
        Incentive3Filename = incentive3Filename;
    }

    public String getIncentive3Thumbfilename() {
        return Incentive3Thumbfilename;
    }

    public void setIncentive3Thumbfilename(String incentive3Thumbfilename) {
        Incentive3Thumbfilename = incentive3Thumbfilename;
    }

    public String getIncentive4Filename() {
        return Incentive4Filename;
    }

    public void setIncentive4Filename(String incentive4Filename) {
        Incentive4Filename = incentive4Filename;
    }

    public String getIncentive4Thumbfilename() {
        return Incentive4Thumbfilename;
    }

    public void setIncentive4Thumbfilename(String incentive4Thumbfilename) {
        Incentive4Thumbfilename = incentive4Thumbfilename;
    }

    public String getIncentive5Filename() {
        return Incentive5Filename;
    }

    public void setIncentive5Filename(String incentive5Filename) {
        Incentive5Filename = incentive5Filename;
    }

    public String getIncentive5Thumbfilename() {
        return Incentive5Thumbfilename;
    }

    public void setIncentive5Thumbfilename(String incentive5Thumbfilename) {
        Incentive5Thumbfilename = incentive5Thumbfilename;
    }

    public String getMountFilename() {
        return MountFilename;
    }

    public void setMountFilename(String mountFilename) {
        MountFilename = mountFilename;
    }

    public String getMountThumbfilename() {
        return MountThumbfilename;
    }

    public void setMountThumbfilename(String mountThumbfilename) {
        MountThumbfilename = mountThumbfilename;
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

    public String getBarcodeType() {
        return BarcodeType;
    }

    public void setBarcodeType(String barcodeType) {
        BarcodeType = barcodeType;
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

    public Integer getDisableOfflineCut() {
        return DisableOfflineCut;
    }

    public void setDisableOfflineCut(Integer disableOfflineCut) {
        DisableOfflineCut = disableOfflineCut;
    }

    public String getCouponUseType() {
        return CouponUseType;
    }

    public void setCouponUseType(String couponUseType) {
        CouponUseType = couponUseType;
    }

    public String getCutType() {
        return CutType;
    }

    public void setCutType(String cutType) {
        CutType = cutType;
    }

    public Integer getTargetStoreType() {
        return TargetStoreType;
    }

    public void setTargetStoreType(Integer targetStoreType) {
        TargetStoreType = targetStoreType;
    }

    public Integer getDeliveryTargetType() {
        return DeliveryTargetType;
    }

    public void setDeliveryTargetType(Integer deliveryTargetType) {
        DeliveryTargetType = deliveryTargetType;
    }

    public CouponGenreEnum getCouponGenre() {
        return CouponGenre;
    }

    /**
     * Accepts null, which replaces the NoGenre default; genreCodeOf gives a non-null constant from
     * a code.
     */
    public void setCouponGenre(CouponGenreEnum couponGenre) {
        CouponGenre = couponGenre;
    }

    public Integer getPublisherId() {
        return PublisherId;
    }

    public void setPublisherId(Integer publisherId) {
        PublisherId = publisherId;
    }

    public Integer getDetailShowFlg() {
        return DetailShowFlg;
    }

    public void setDetailShowFlg(Integer detailShowFlg) {
        DetailShowFlg = detailShowFlg;
    }

    public Integer getHoldCouponCount() {
        return HoldCouponCount;
    }

    public void setHoldCouponCount(Integer holdCouponCount) {
        HoldCouponCount = holdCouponCount;
    }

    public Integer getUseCount() {
        return UseCount;
    }

    public void setUseCount(Integer useCount) {
        UseCount = useCount;
    }

    public Date getLastUseDate() {
        return LastUseDate;
    }

    public void setLastUseDate(Date lastUseDate) {
        LastUseDate = lastUseDate;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * entity.
     */
    public List<String> getStoreIdList() {
        return StoreIdList;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes the caller makes to that
     * list show through this entity.
     */
    public void setStoreIdList(List<String> storeIdList) {
        StoreIdList = storeIdList;
    }

    public Integer getDynamicConditionTypeId() {
        return DynamicConditionTypeId;
    }

    public void setDynamicConditionTypeId(Integer dynamicConditionTypeId) {
        DynamicConditionTypeId = dynamicConditionTypeId;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    /**
     * クーポン並べ替え種別
     */
    public enum CouponSortEnum {
        /**
         * Each constant carries a label, a column name string and a Realm Sort direction:
         * Recommended sorts Priority ascending, ReleaseStartDate sorts newest first, and
         * UseEndDate sorts the earliest end date first. The column strings match this class's
         * field names by text only, so renaming a field does not update them.
         */
        Recommended("おすすめ順", "Priority", Sort.ASCENDING),
        ReleaseStartDate("新着順", "ReleaseStartDate", Sort.DESCENDING),
        UseEndDate("有効期限順", "UseEndDate", Sort.ASCENDING);

        /**
         * displayName is private and reached only through toString; column and sort are public
         * fields, read without getters.
         */
        private String displayName;
        public String column;
        public Sort sort;

        CouponSortEnum(String displayName, String column, Sort sort) {
            this.displayName = displayName;
            this.column = column;
            this.sort = sort;
        }

        /**
         * Returns the Japanese label rather than the constant name, so anything that shows the
         * constant through toString shows the label, while name() still gives, for example,
         * "UseEndDate".
         */
        @Override
        public String toString() {
            return this.displayName;
        }
    }

    public enum UseStopEnum {

        NotStop(0),  // 0:停止していない
        Stop(1);  // 1:停止中

        /**
         * id has no access modifier, so code in this package can also read it directly; getValue
         * is the public way to read it.
         */
        int id;

        UseStopEnum(int id) {
            this.id = id;
        }

        /**
         * Returns the int to compare with the Integer UseStop field; comparing with == unboxes the
         * field, which throws NullPointerException if a setter stored null.
         */
        public int getValue() {
            return this.id;
        }
    }

    public enum DisableOfflineCutEnum {

        /**
         * Permission is 0, so a newly built coupon, whose DisableOfflineCut defaults to 0, reads
         * as offline use permitted.
         */
        Permission(0),  // 0:許可(オフライン利用する)
        UnPermission(1);  // 1:非許可(オフライン利用しない)

        int id;

        DisableOfflineCutEnum(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }
    }

    public enum CouponUseTypeEnum {

        /**
         * Codes are Strings here, unlike the int-coded enums, which matches the String type of the
         * CouponUseType field.
         */
        ShowType("1"),  // 1:見せる
        CutType("2");   // 2:カット

        String id;

        CouponUseTypeEnum(String id) {
            this.id = id;
        }

        public String getValue() {
            return this.id;
        }
    }

    public enum CutTypeEnum {

        /**
         * For example, CutWithFinger.getValue() is "2", which equals a CutType field holding "2".
         */
        QRCodeType("1"),   // 1:QRコード読取
        CutWithFinger("2");  // 2:指カット

        String id;

        CutTypeEnum(String id) {
            this.id = id;
        }

        public String getValue() {
            return this.id;
        }
    }

    public enum TargetStoreTypeEnum {

        AllStore(1),        // 1:全店舗
        PointingAtStore(2); // 2:店舗指定

        int id;

        TargetStoreTypeEnum(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }
    }

    public enum DeliveryTargetTypeEnum {

        /**
         * Values run from 1 to 4 in declaration order, so getValue() equals ordinal() + 1; this
         * holds only while the order stays as it is.
         */
        AllMember(1),      // 1:全会員
        PointingAtMember(2),  // 2:会員指定
        StaticCondition(3),   // 3:静的絞り込み
        DynamicCondition(4);  // 4:動的絞り込み

        int id;

        DeliveryTargetTypeEnum(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }
    }

    /**
     * Declaration order is not code order (03, 04, empty, 01, 02); genreCodeOf scans values() in
     * this order.
     */
    public enum CouponGenreEnum {
        LivingWare("03", "生活用品"),
        Food("04", "食品"),
        NoGenre("", "すべて"),
        Health("01", "健康"),
        Beauty("02", "美容");

        private String genreCode;
        private String pageTitle;

        CouponGenreEnum(String code, String name) {
            this.genreCode = code;
            this.pageTitle = name;
        }

        /**
         * Returns NoGenre for null, for "" (which NoGenre itself matches) and for any unknown
         * code, so the result is never null. Matching is exact string equality: "02" gives Beauty,
         * while "2" or " 02" gives NoGenre.
         */
        public static CouponGenreEnum genreCodeOf(String genreCode) {

            // The null check comes first because genreCode.equals would otherwise throw
            // NullPointerException.
            if (genreCode == null) {
                return NoGenre;
            }

            for (CouponGenreEnum genre : CouponGenreEnum.values()) {
                if (genreCode.equals(genre.getGenreCode())) {
                    return genre;
                }
            }
            return NoGenre;
        }

        public String getGenreCode() {
            return this.genreCode;
        }

        /**
         * The page title is the Japanese label, for example "すべて" for NoGenre.
         */
        public String getPageTitle() {
            return this.pageTitle;
        }
    }

    public enum PublisherIdEnum {

        /**
         * Codes start at 2, so neither 0, the PublisherId default, nor 1 maps to a constant.
         */
        Client(2),   // クライアント企業
        Store(3);// 店舗

        int id;

        PublisherIdEnum(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }
    }

    public enum DetailShowFlgEnum {

        /**
         * NotShow is 0, the constructor's DetailShowFlg default, so a new coupon maps to NotShow.
         */
        NotShow(0),   // 非表示
        Show(1);// 表示

        int id;

        DetailShowFlgEnum(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }
    }
}
