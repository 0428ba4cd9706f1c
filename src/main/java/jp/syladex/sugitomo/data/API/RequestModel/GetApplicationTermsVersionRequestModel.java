/*
 * Gson-mapped model that combines a result with two nested blocks: application version details
 * under "application" and terms details under "terms". Both nested types are non-static inner
 * classes, so they are created as outer.new ApplicationModel() or outer.new TermsModel(). The
 * outer fields have no initializers and stay null until they are set or parsed, so
 * getApplication() and getTerms() need a null check before anything is read from them.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

public class GetApplicationTermsVersionRequestModel {
    @SerializedName("result")
    protected ResultRequestModel result;
    // アプリケーション(Application)
    @SerializedName("application")
    protected ApplicationModel application;
    // 規約情報(terms)
    @SerializedName("terms")
    protected TermsModel terms;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    public ApplicationModel getApplication() {
        return application;
    }

    public void setApplication(ApplicationModel application) {
        this.application = application;
    }

    public TermsModel getTerms() {
        return terms;
    }

    public void setTerms(TermsModel terms) {
        this.terms = terms;
    }

    //-----------------------------------------------------
// アプリケーション(Application)
//-----------------------------------------------------
    public class ApplicationModel {
        /**
         * Versions are kept as raw strings, and nothing here parses or compares them. Comparing
         * applicationVersion with requiredApplicationVersion therefore needs separate parsing: a
         * plain String compareTo puts "1.10" before "1.9", because at the third character '1'
         * sorts below '9'.
         */
        @SerializedName("applicationVersion")
        private String ApplicationVersion = "";    // アプリバージョン番号
        @SerializedName("requiredApplicationVersion")
        private String RequiredApplicationVersion = "";    // 要求アプリバージョン
        @SerializedName("targetOsVersion")
        private String TargetOsVersion = "";    // 対象OSバージョン
        @SerializedName("applicationReleaseUrl")
        private String ApplicationReleaseUrl = "";    // アブリケーションリリースURL
        /**
         * This is a primitive boolean, so it reads false whenever it has not been set. It cannot
         * tell a missing value apart from an explicit false.
         */
        @SerializedName("applicationStopped")
        private boolean ApplicationStopped = false;    //  stopフラグ

        public String getApplicationVersion() {
            return ApplicationVersion;
        }

        public void setApplicationVersion(String applicationVersion) {
            ApplicationVersion = applicationVersion;
        }

        public String getRequiredApplicationVersion() {
            return RequiredApplicationVersion;
        }

        public void setRequiredApplicationVersion(String requiredApplicationVersion) {
            RequiredApplicationVersion = requiredApplicationVersion;
        }

        public String getTargetOsVersion() {
            return TargetOsVersion;
        }

        public void setTargetOsVersion(String targetOsVersion) {
            TargetOsVersion = targetOsVersion;
        }

        public String getApplicationReleaseUrl() {
            return ApplicationReleaseUrl;
        }

        public void setApplicationReleaseUrl(String applicationReleaseUrl) {
            ApplicationReleaseUrl = applicationReleaseUrl;
        }

        public boolean getApplicationStopped() {
            return ApplicationStopped;
        }

        public void setApplicationStopped(boolean applicationStopped) {
            ApplicationStopped = applicationStopped;
        }
    }

    //-----------------------------------------------------
// 規約情報(terms)
//-----------------------------------------------------
    public class TermsModel {
        /**
         * The key strings must match the JSON exactly. The release note key is "releasenoteUrl",
         * all lower case after "release", while the field is named ReleaseNoteUrl.
         */
        @SerializedName("termsVersion")
        private String TermsVersion = "";    // 利用規約バージョン番号
        @SerializedName("releasenoteUrl")
        private String ReleaseNoteUrl = "";   // リリースノートURL
        @SerializedName("termsUrl")
        private String TermsUrl = "";   // 利用規約URL

        public String getTermsVersion() {
            return TermsVersion;
        }

        public void setTermsVersion(String termsVersion) {
            TermsVersion = termsVersion;
        }

        public String getReleaseNoteUrl() {
            return ReleaseNoteUrl;
        }

        public void setReleaseNoteUrl(String releaseNoteUrl) {
            ReleaseNoteUrl = releaseNoteUrl;
        }

        public String getTermsUrl() {
            return TermsUrl;
        }

        public void setTermsUrl(String termsUrl) {
            TermsUrl = termsUrl;
        }

    }


}//end GetApplicationTermsVersionRequestModel class
