/*
 * Persists one news item in Realm, keyed by news ID. Each row holds the item's text, release
 * window, display flags, linked coupon, file names, target store type, genre and publisher. The
 * entity constructor copies every field from a NewsEntity through the setters. It turns the
 * entity's genre object into its genre code string so that it can be stored. The getters and
 * setters only read and write fields. The NewsGenre column is the one that Migration adds to
 * databases at schema version 0.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import jp.syladex.sugitomo.business.entities.NewsEntity;

/**
 * ローカルデータベース用のニュースエンティティ(for Realm)
 */

public class NewsRealm extends RealmObject {
    /**
     * Primary key, so each news ID maps to at most one stored row.
     */
    @PrimaryKey
    private String NewsId;
    private Integer Priority;
    private String Title;
    private String Body;
    private Date ReleaseStartDate;
    private Date ReleaseEndDate;
    /**
     * ReleaseStop and the Show fields are nullable Integer values copied unchanged from the
     * entity; nothing in this class interprets them.
     */
    private Integer ReleaseStop;
    private Date ReleaseStopDate;
    private Integer ShowTopPage;
    private Integer ShowList;
    private Integer ShowApplication;
    private String Url;
    private String NewsFilename;
    private String NewsThumbFileName;
    private String CouponId;
    private Integer TargetStoreType;
    private String NewsGenre;
    private Integer PublisherId;
    private Integer DetailShowFlg;

    // 空コンストラクタ
    public NewsRealm(){
        super();
    }

    // エンティティからRealm簡易生成
    public NewsRealm(NewsEntity entity){
        super();
        this.setNewsId(entity.getNewsId());
        this.setPriority(entity.getPriority());
        this.setTitle(entity.getTitle());
        this.setBody(entity.getBody());
        this.setReleaseStartDate(entity.getReleaseStartDate());
        this.setReleaseEndDate(entity.getReleaseEndDate());
        this.setReleaseStop(entity.getReleaseStop());
        this.setReleaseStopDate(entity.getReleaseStopDate());
        this.setShowTopPage(entity.getShowTopPage());
        this.setShowList(entity.getShowList());
        this.setShowApplication(entity.getShowApplication());
        this.setUrl(entity.getUrl());
        this.setNewsFilename(entity.getNewsFilename());
        // The entity getter is spelled getNewsThumbfileName with a lower-case f, while this class
        // uses NewsThumbFileName.
        this.setNewsThumbFileName(entity.getNewsThumbfileName());
        this.setCouponId(entity.getCouponId());
        this.setTargetStoreType(entity.getTargetStoreType());
        this.setPublisherId(entity.getPublisherId());
        // The genre object itself is not stored, only its code string.
        this.setNewsGenre(entity.getNewsGenre().getGenreCode());
        this.setDetailShowFlg(entity.getDetailShowFlg());
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        this.NewsId = newsId;
    }

    public Integer getPriority() {
        return Priority;
    }

    public void setPriority(Integer priority) {
        this.Priority = priority;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        this.Body = body;
    }

    public Date getReleaseStartDate() {
        return ReleaseStartDate;
    }

    public void setReleaseStartDate(Date releaseStartDate) {
        this.ReleaseStartDate = releaseStartDate;
    }

    public Date getReleaseEndDate() {
        return ReleaseEndDate;
    }

    public void setReleaseEndDate(Date releaseEndDate) {
        this.ReleaseEndDate = releaseEndDate;
    }

    public Integer getReleaseStop() {
        return ReleaseStop;
    }

    public void setReleaseStop(Integer releaseStop) {
        this.ReleaseStop = releaseStop;
    }

    public Date getReleaseStopDate() {
        return ReleaseStopDate;
    }

    public void setReleaseStopDate(Date releaseStopDate) {
        this.ReleaseStopDate = releaseStopDate;
    }

    public Integer getShowTopPage() {
        return ShowTopPage;
    }

    public void setShowTopPage(Integer showTopPage) {
        this.ShowTopPage = showTopPage;
    }

    public Integer getShowList() {
        return ShowList;
    }

    public void setShowList(Integer showList) {
        this.ShowList = showList;
    }

    public Integer getShowApplication() {
        return ShowApplication;
    }

    public void setShowApplication(Integer showApplication) {
        this.ShowApplication = showApplication;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getNewsFilename() {
        return NewsFilename;
    }

    public void setNewsFilename(String newsFilename) {
        this.NewsFilename = newsFilename;
    }

    public String getNewsThumbFileName() {
        return NewsThumbFileName;
    }

    public void setNewsThumbFileName(String newsThumbFileName) {
        this.NewsThumbFileName = newsThumbFileName;
    }

    /**
     * CouponId links the news item to a coupon by ID only; no coupon object is stored here.
     */
    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String couponId) {
        this.CouponId = couponId;
    }

    public Integer getTargetStoreType() {
        return TargetStoreType;
    }

    public void setTargetStoreType(Integer targetStoreType) {
        this.TargetStoreType = targetStoreType;
    }

    /**
     * Returns the genre code string saved by the entity constructor or by setNewsGenre, not a
     * genre object.
     */
    public String getNewsGenre() {
        return NewsGenre;
    }

    public void setNewsGenre(String newsGenre) {
        this.NewsGenre = newsGenre;
    }

    public Integer getPublisherId() {
        return PublisherId;
    }

    public void setPublisherId(Integer publisherId) {
        this.PublisherId = publisherId;
    }

    public Integer getDetailShowFlg() {
        return DetailShowFlg;
    }

    /**
     * The parameter shares the field's name, so this. is needed to assign the field rather than
     * the parameter.
     */
    public void setDetailShowFlg(Integer DetailShowFlg) {
        this.DetailShowFlg = DetailShowFlg;
    }
}
