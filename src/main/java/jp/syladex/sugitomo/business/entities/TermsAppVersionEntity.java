/*
 * Holds four strings (LatestTerms, ReleaseNotesUrl, TermsUrl and AgreeTerms) and a ModifiedDate,
 * with plain getters and setters. The setters do no checking, and nothing in this class relates
 * the fields to one another.
 */
package jp.syladex.sugitomo.business.entities;

import java.util.Date;

public class TermsAppVersionEntity {
    private String LatestTerms = "";

    private String ReleaseNotesUrl = "";

    private String TermsUrl = "";

    private String AgreeTerms = "";

    /**
     * The strings start as empty strings, but ModifiedDate starts as null, so callers must check
     * it before using it.
     */
    private Date ModifiedDate = null;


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
