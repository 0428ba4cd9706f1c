/*
 * Persists one store as a Realm row, filled either field by field through its setters or in one
 * step from a SearchShopEntity. The entity constructor copies each value across with two changes:
 * the coordinates become text, and only the file name of the store image is kept. StoreId is the
 * primary key, so the database holds at most one row per store id. The getters and setters only
 * read and write the fields, and Realm tracks the changes once the object is managed.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import jp.syladex.sugitomo.business.entities.SearchShopEntity;

public class StoreRealm extends RealmObject {
    /**
     * Realm keeps this value unique, so two stores with the same id cannot exist as separate rows.
     */
    @PrimaryKey
    private String StoreId;
    private String StoreName;
    private String StoreNameKana;
    private String ZipCode;
    private String Address1;
    private String Address2;
    private String Address3;
    /**
     * Coordinates are kept as strings rather than numbers, so any distance or map code must parse
     * them back. The entity constructor writes them with String.valueOf.
     */
    private String Latitude;
    private String Longitude;
    private String PhoneNumber;
    private String BusinessHours;
    private String Holiday;
    private String Transportation;
    private String Introduction;
    private String StoreUrl;
    private Date ReleaseStartDate;
    private Date ReleaseEndDate;
    private Date OpenDate;
    private Date CloseDate;
    /**
     * This is a boxed Integer, so a store can be saved with no priority, and any caller that
     * unboxes it must handle null.
     */
    private Integer Priority;
    private String PrefectureId;
    private String StoreGroupId;
    private String StoreGenreId;
    /**
     * Only the image's file name is stored; the rest of the entity's store image object is not
     * kept in this row.
     */
    private String StoreFileName;

    /**
     * Realm requires a public no-argument constructor to create rows and read them back; this one
     * leaves every field null.
     */
    public StoreRealm() {
    }

    /**
     * Copies a search result into a new, unmanaged object, and nothing is written to the database
     * until a caller saves it. The entity and its store image must both be non-null, since both
     * are dereferenced.
     */
    public StoreRealm(SearchShopEntity entity) {
        setStoreId(entity.getStoreId());
        setStoreName(entity.getStoreName());
        setStoreNameKana(entity.getStoreNameKana());
        setZipCode(entity.getZipCode());
        setAddress1(entity.getAddress1());
        setAddress2(entity.getAddress2());
        setAddress3(entity.getAddress3());
        // String.valueOf gives the value's text form, so a latitude of 35.68 becomes "35.68". If
        // the getter returns a boxed null, the field holds the four-letter text "null" rather than
        // a null.
        setLatitude(String.valueOf(entity.getLatitude()));
        setLongitude(String.valueOf(entity.getLongitude()));
        setPhoneNumber(entity.getPhoneNumber());
        setBusinessHours(entity.getBusinessHours());
        setHoliday(entity.getHoliday());
        setTransportation(entity.getTransportation());
        setIntroduction(entity.getIntroduction());
        setStoreUrl(entity.getStoreUrl());
        setReleaseStartDate(entity.getReleaseStartDate());
        setReleaseEndDate(entity.getReleaseEndDate());
        setOpenDate(entity.getOpenDate());
        setCloseDate(entity.getCloseDate());
        setPriority(entity.getPriority());
        setPrefectureId(entity.getPrefectureId());
        setStoreGroupId(entity.getStoreGroupId());
        setStoreGenreId(entity.getStoreGenreId());
        // getStoreImage() is dereferenced without a check, so an entity with no image makes this
        // constructor throw NullPointerException before the object is fully filled.
        setStoreFileName(entity.getStoreImage().getFileName());
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getStoreNameKana() {
        return StoreNameKana;
    }

    public void setStoreNameKana(String storeNameKana) {
        StoreNameKana = storeNameKana;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getAddress3() {
        return Address3;
    }

    public void setAddress3(String address3) {
        Address3 = address3;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getBusinessHours() {
        return BusinessHours;
    }

    public void setBusinessHours(String businessHours) {
        BusinessHours = businessHours;
    }

    public String getHoliday() {
        return Holiday;
    }

    public void setHoliday(String holiday) {
        Holiday = holiday;
    }

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String transportation) {
        Transportation = transportation;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getStoreUrl() {
        return StoreUrl;
    }

    public void setStoreUrl(String storeUrl) {
        StoreUrl = storeUrl;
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

    public Date getOpenDate() {
        return OpenDate;
    }

    public void setOpenDate(Date openDate) {
        OpenDate = openDate;
    }

    public Date getCloseDate() {
        return CloseDate;
    }

    public void setCloseDate(Date closeDate) {
        CloseDate = closeDate;
    }

    public Integer getPriority() {
        return Priority;
    }

    public void setPriority(Integer priority) {
        Priority = priority;
    }

    public String getPrefectureId() {
        return PrefectureId;
    }

    public void setPrefectureId(String prefectureId) {
        PrefectureId = prefectureId;
    }

    public String getStoreGroupId() {
        return StoreGroupId;
    }

    public void setStoreGroupId(String storeGroupId) {
        StoreGroupId = storeGroupId;
    }

    public String getStoreGenreId() {
        return StoreGenreId;
    }

    public void setStoreGenreId(String storeGenreId) {
        StoreGenreId = storeGenreId;
    }

    public String getStoreFileName() {
        return StoreFileName;
    }

    public void setStoreFileName(String storeFileName) {
        StoreFileName = storeFileName;
    }
}
