/*
 * Keeps the terms and release-note details as a single Realm row, copied from a
 * TermsAppVersionEntity or filled through setters.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;

public class TermsAppVersionRealm extends RealmObject {
    /**
     * The id has no setter or getter, so every instance carries key 1. Saving a new one with an
     * update-style save therefore overwrites the stored row instead of adding another.
     */
    @PrimaryKey
    private int id;
    private String LatestTerms;
    private String ReleaseNotesUrl;
    private String TermsUrl;
    private String AgreeTerms;
    private Date ModifiedDate;

    public TermsAppVersionRealm() {
        // 1レコードしか持たないので、idは1で固定。
        id = 1;
    }

    /**
     * Copies every field from the entity except the key, so a caller cannot choose which row the
     * object represents. The entity must be non-null.
     */
    public TermsAppVersionRealm(TermsAppVersionEntity entity) {
        // 1レコードしか持たないので、idは1で固定。
        id = 1;
        setLatestTerms(entity.getLatestTerms());
        setReleaseNotesUrl(entity.getReleaseNotesUrl());
        setTermsUrl(entity.getTermsUrl());
        setAgreeTerms(entity.getAgreeTerms());
        setModifiedDate(entity.getModifiedDate());
    }

    public String getLatestTerms() {
        return LatestTerms;
    }

    public void setLatestTerms(String latestTerms) {
        LatestTerms = latestTerms;
    }

    public String getReleaseNotesUrl() {
        return ReleaseNotesUrl;
    }

    public void setReleaseNotesUrl(String releaseNotesUrl) {
        ReleaseNotesUrl = releaseNotesUrl;
    }

    public String getTermsUrl() {
        return TermsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        TermsUrl = termsUrl;
    }

    public String getAgreeTerms() {
        return AgreeTerms;
    }

    public void setAgreeTerms(String agreeTerms) {
        AgreeTerms = agreeTerms;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
