/*
 * Persists a coupon as a Realm model, one row per coupon ID. The copying constructor takes every
 * value from a CouponEntity, and the getters and setters expose them as Realm columns. The genre
 * is the only value that changes form: it is stored as its genre code string rather than as an
 * object. An instance made with new is unmanaged until it is copied into a Realm, and each read
 * after that goes through the managed row.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import jp.syladex.sugitomo.business.entities.CouponEntity;

/**
 * Realm builds the table schema from these private fields, and the capitalised field names become
 * the column names. Renaming, adding or retyping a field changes the schema, so the Realm schema
 * version and a migration must change with it.
 */
public class CouponRealm extends RealmObject {

    /**
     * Realm needs a public no-argument constructor so it can create instances when it reads rows
     * back, so this must stay even though it sets nothing.
     */
    public CouponRealm() {
    }

    /**
     * Takes each value from the entity through the matching setter, giving an unmanaged copy that
     * can be passed to the Realm copy or insert calls. The coupon must not be null, or the first
     * getter call throws a NullPointerException.
     */
    public CouponRealm(CouponEntity coupon) {
        setCouponId( coupon.getCouponId() );
        setPriority( coupon.getPriority() );
        setReleaseStartDate( coupon.getReleaseStartDate() );
        setReleaseEndDate( coupon.getReleaseEndDate() );
        setUseStartDate( coupon.getUseStartDate() );
        setUseEndDate( coupon.getUseEndDate() );
        setCutExtraTime( coupon.getCutExtraTime() );
        setUseStop( coupon.getUseStop() );
        setUseStopDate( coupon.getUseStopDate() );
        setAllMaxUseCount( coupon.getAllMaxUseCount() );
        setAllUseCount( coupon.getAllUseCount() );
        setMemberMaxUseCount( coupon.getMemberMaxUseCount() );
        setCorpLogoFilename( coupon.getCorpLogoFilename() );
        setCorpLogoThumbfilename( coupon.getCorpLogoThumbfilename() );
        setIncentive1Filename( coupon.getIncentive1Filename() );
        setIncentive1Thumbfilename( coupon.getIncentive1Thumbfilename() );
        setIncentive2Filename( coupon.getIncentive2Filename() );
        setIncentive2Thumbfilename( coupon.getIncentive2Thumbfilename() );
        setIncentive3Filename( coupon.getIncentive3Filename() );
        setIncentive3Thumbfilename( coupon.getIncentive3Thumbfilename() );
        setIncentive4Filename( coupon.getIncentive4Filename() );
        setIncentive4Thumbfilename( coupon.getIncentive4Thumbfilename() );
        setIncentive5Filename( coupon.getIncentive5Filename() );
        setIncentive5Thumbfilename( coupon.getIncentive5Thumbfilename() );
        setMountFilename( coupon.getMountFilename() );
        setMountThumbfilename( coupon.getMountThumbfilename() );
        setTitle( coupon.getTitle() );
        setExplanationA( coupon.getExplanationA() );
        setExplanationB( coupon.getExplanationB() );
        setBarcodeType( coupon.getBarcodeType() );
        setBarcodeCode( coupon.getBarcodeCode() );
        setUrl( coupon.getUrl() );
        setDisableOfflineCut( coupon.getDisableOfflineCut() );
        setCouponUseType( coupon.getCouponUseType() );
        setCutType( coupon.getCutType() );
        setTargetStoreType( coupon.getTargetStoreType() );
        setDeliveryTargetType( coupon.getDeliveryTargetType() );
        // The genre is flattened to its code, so readers of getCouponGenre get a String and must
        // map it back themselves. If the entity's genre is null, calling getGenreCode throws a
        // NullPointerException and no object is built.
        setCouponGenre( coupon.getCouponGenre().getGenreCode() );
        setPublisherId( coupon.getPublisherId() );
        setDetailShowFlg( coupon.getDetailShowFlg() );
        setHoldCouponCount( coupon.getHoldCouponCount() );
        setUseCount( coupon.getUseCount() );
        setLastUseDate( coupon.getLastUseDate() );
    }

    /**
     * The coupon ID is the primary key, so Realm keeps at most one row per ID. A plain insert with
     * an ID already stored fails, while an insert-or-update replaces the existing row's values.
     */
    @PrimaryKey
    private String CouponId;

    public String getCouponId() { return CouponId; }
    /**
     * Once the object is managed, this setter and every other one must run inside a write
     * transaction. Realm also refuses to change the primary key of an object it already manages,
     * so a new ID means a new row.
     */
    public void setCouponId( String CouponId ) { this.CouponId = CouponId; }


    /**
     * Boxed Integer fields become nullable columns, so an unset value reads back as null. Unboxing
     * such a getter into an int throws a NullPointerException.
     */
    private Integer Priority;

    public Integer getPriority() { return Priority; }
    public void setPriority( Integer Priority ) { this.Priority = Priority; }


    /**
     * The four release and use dates are stored exactly as given and may each be null. Nothing
     * here checks that a start date comes before its end date.
     */
    private Date ReleaseStartDate;

    public Date getReleaseStartDate() { return ReleaseStartDate; }
    public void setReleaseStartDate( Date ReleaseStartDate ) { this.ReleaseStartDate = ReleaseStartDate; }


    private Date ReleaseEndDate;

    public Date getReleaseEndDate() { return ReleaseEndDate; }
    public void setReleaseEndDate( Date ReleaseEndDate ) { this.ReleaseEndDate = ReleaseEndDate; }


    private Date UseStartDate;

    public Date getUseStartDate() { return UseStartDate; }
    public void setUseStartDate( Date UseStartDate ) { this.UseStartDate = UseStartDate; }


    private Date UseEndDate;

    public Date getUseEndDate() { return UseEndDate; }
    public void setUseEndDate( Date UseEndDate ) { this.UseEndDate = UseEndDate; }


    private Integer CutExtraTime;

    public Integer getCutExtraTime() { return CutExtraTime; }
    public void setCutExtraTime( Integer CutExtraTime ) { this.CutExtraTime = CutExtraTime; }


    /**
     * UseStop and UseStopDate are set independently, and the class keeps no link between them.
     */
    private Integer UseStop;

    public Integer getUseStop() { return UseStop; }
    public void setUseStop( Integer UseStop ) { this.UseStop = UseStop; }


    private Date UseStopDate;

    public Date getUseStopDate() { return UseStopDate; }
    public void setUseStopDate( Date UseStopDate ) { this.UseStopDate = UseStopDate; }


    /**
     * The counts are stored as copied, and this class never compares them or increments them. Any
     * change to a stored count has to go through its setter inside a write transaction.
     */
    private Integer AllMaxUseCount;

    public Integer getAllMaxUseCount() { return AllMaxUseCount; }
    public void setAllMaxUseCount( Integer AllMaxUseCount ) { this.AllMaxUseCount = AllMaxUseCount; }


    private Integer AllUseCount;

    public Integer getAllUseCount() { return AllUseCount; }
    public void setAllUseCount( Integer AllUseCount ) { this.AllUseCount = AllUseCount; }


    private Integer MemberMaxUseCount;

    public Integer getMemberMaxUseCount() { return MemberMaxUseCount; }
    public void setMemberMaxUseCount( Integer MemberMaxUseCount ) { this.MemberMaxUseCount = MemberMaxUseCount; }


    /**
     * Only file name strings are stored, each as a full-size and thumbnail pair, never the image
     * data itself.
     */
    private String CorpLogoFilename;

    public String getCorpLogoFilename() { return CorpLogoFilename; }
    public void setCorpLogoFilename( String CorpLogoFilename ) { this.CorpLogoFilename = CorpLogoFilename; }


    private String CorpLogoThumbfilename;

    public String getCorpLogoThumbfilename() { return CorpLogoThumbfilename; }
    public void setCorpLogoThumbfilename( String CorpLogoThumbfilename ) { this.CorpLogoThumbfilename = CorpLogoThumbfilename; }


    /**
     * The five incentive slots are fixed columns, each holding a full and a thumbnail name, so a
     * sixth slot would need new fields and a schema migration.
     */
    private String Incentive1Filename;

    public String getIncentive1Filename() { return Incentive1Filename; }
    public void setIncentive1Filename( String Incentive1Filename ) { this.Incentive1Filename = Incentive1Filename; }


    private String Incentive1Thumbfilename;

    public String getIncentive1Thumbfilename() { return Incentive1Thumbfilename; }
    public void setIncentive1Thumbfilename( String Incentive1Thumbfilename ) { this.Incentive1Thumbfilename = Incentive1Thumbfilename; }


    private String Incentive2Filename;

    public String getIncentive2Filename() { return Incentive2Filename; }
    public void setIncentive2Filename( String Incentive2Filename ) { this.Incentive2Filename = Incentive2Filename; }


    private String Incentive2Thumbfilename;

    public String getIncentive2Thumbfilename() { return Incentive2Thumbfilename; }
    public void setIncentive2Thumbfilename( String Incentive2Thumbfilename ) { this.Incentive2Thumbfilename = Incentive2Thumbfilename; }


    private String Incentive3Filename;

    public String getIncentive3Filename() { return Incentive3Filename; }
    public void setIncentive3Filename( String Incentive3Filename ) { this.Incentive3Filename = Incentive3Filename; }


    private String Incentive3Thumbfilename;

    public String getIncentive3Thumbfilename() { return Incentive3Thumbfilename; }
    public void setIncentive3Thumbfilename( String Incentive3Thumbfilename ) { this.Incentive3Thumbfilename = Incentive3Thumbfilename; }


    private String Incentive4Filename;

    public String getIncentive4Filename() { return Incentive4Filename; }
    public void setIncentive4Filename( String Incentive4Filename ) { this.Incentive4Filename = Incentive4Filename; }


    private String Incentive4Thumbfilename;

    public String getIncentive4Thumbfilename() { return Incentive4Thumbfilename; }
    public void setIncentive4Thumbfilename( String Incentive4Thumbfilename ) { this.Incentive4Thumbfilename = Incentive4Thumbfilename; }


    private String Incentive5Filename;

    public String getIncentive5Filename() { return Incentive5Filename; }
    public void setIncentive5Filename( String Incentive5Filename ) { this.Incentive5Filename = Incentive5Filename; }


    private String Incentive5Thumbfilename;

    public String getIncentive5Thumbfilename() { return Incentive5Thumbfilename; }
    public void setIncentive5Thumbfilename( String Incentive5Thumbfilename ) { this.Incentive5Thumbfilename = Incentive5Thumbfilename; }


    private String MountFilename;

    public String getMountFilename() { return MountFilename; }
    public void setMountFilename( String MountFilename ) { this.MountFilename = MountFilename; }


    private String MountThumbfilename;

    public String getMountThumbfilename() { return MountThumbfilename; }
    public void setMountThumbfilename( String MountThumbfilename ) { this.MountThumbfilename = MountThumbfilename; }


    private String Title;

    public String getTitle() { return Title; }
    public void setTitle( String Title ) { this.Title = Title; }


    private String ExplanationA;

    public String getExplanationA() { return ExplanationA; }
    public void setExplanationA( String ExplanationA ) { this.ExplanationA = ExplanationA; }


    private String ExplanationB;

    public String getExplanationB() { return ExplanationB; }
    public void setExplanationB( String ExplanationB ) { this.ExplanationB = ExplanationB; }


    /**
     * The barcode type and code are kept as two separate strings, with no check that the code fits
     * the type.
     */
    private String BarcodeType;

    public String getBarcodeType() { return BarcodeType; }
    public void setBarcodeType( String BarcodeType ) { this.BarcodeType = BarcodeType; }


    private String BarcodeCode;

    public String getBarcodeCode() { return BarcodeCode; }
    public void setBarcodeCode( String BarcodeCode ) { this.BarcodeCode = BarcodeCode; }


    private String Url;

    public String getUrl() { return Url; }
    public void setUrl( String Url ) { this.Url = Url; }


    private Integer DisableOfflineCut;

    public Integer getDisableOfflineCut() { return DisableOfflineCut; }
    public void setDisableOfflineCut( Integer DisableOfflineCut ) { this.DisableOfflineCut = DisableOfflineCut; }


    private String CouponUseType;

    public String getCouponUseType() { return CouponUseType; }
    public void setCouponUseType( String CouponUseType ) { this.CouponUseType = CouponUseType; }


    private String CutType;

    public String getCutType() { return CutType; }
    public void setCutType( String CutType ) { this.CutType = CutType; }


    private Integer TargetStoreType;

    public Integer getTargetStoreType() { return TargetStoreType; }
    public void setTargetStoreType( Integer TargetStoreType ) { this.TargetStoreType = TargetStoreType; }


    private Integer DeliveryTargetType;

    public Integer getDeliveryTargetType() { return DeliveryTargetType; }
    public void setDeliveryTargetType( Integer DeliveryTargetType ) { this.DeliveryTargetType = DeliveryTargetType; }


    /**
     * Holds the genre code string that the constructor takes from the entity's genre object.
     */
    private String CouponGenre;

    public String getCouponGenre() { return CouponGenre; }
    public void setCouponGenre( String CouponGenre ) { this.CouponGenre = CouponGenre; }


    private Integer PublisherId;

    public Integer getPublisherId() { return PublisherId; }
    public void setPublisherId( Integer PublisherId ) { this.PublisherId = PublisherId; }


    private Integer DetailShowFlg;

    public Integer getDetailShowFlg() { return DetailShowFlg; }
    public void setDetailShowFlg( Integer DetailShowFlg ) { this.DetailShowFlg = DetailShowFlg; }


    /**
     * Like every other field, these per-coupon values are a snapshot taken when the object was
     * built. Later changes to the entity reach the stored row only through a new copy or the
     * setters.
     */
    private Integer HoldCouponCount;

    public Integer getHoldCouponCount() { return HoldCouponCount; }
    public void setHoldCouponCount( Integer HoldCouponCount ) { this.HoldCouponCount = HoldCouponCount; }


    private Integer UseCount;

    public Integer getUseCount() { return UseCount; }
    public void setUseCount( Integer UseCount ) { this.UseCount = UseCount; }


    /**
     * Nullable, so a coupon that has never been used can keep a null here.
     */
    private Date LastUseDate;

    public Date getLastUseDate() { return LastUseDate; }
    public void setLastUseDate( Date LastUseDate ) { this.LastUseDate = LastUseDate; }
}
