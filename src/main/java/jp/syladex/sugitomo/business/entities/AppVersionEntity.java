/*
 * Holds the values of an app version check as mutable fields behind getters and setters, plus a
 * nested four-constant enum for the kinds of result; the class itself compares nothing.
 */
package jp.syladex.sugitomo.business.entities;

public class AppVersionEntity {

    /**
     * Boxed and starting at null, so an unset value is told apart from an explicit false; unboxing
     * it to a boolean before it is set throws NullPointerException.
     */
    private Boolean ApplicationStopped = null;
    /**
     * Each version and URL string starts empty rather than null, so string methods work on a new
     * instance, though a setter can still store null.
     */
    private String TargetOsVersion = "";
    private String RequiredApplicationVersion = "";
    private String ApplicationVersion = "";
    private String ApplicationReleaseUrl = "";

    public Boolean getApplicationStopped() {
        return ApplicationStopped;
    }

    public void setApplicationStopped(Boolean applicationStopped) {
        ApplicationStopped = applicationStopped;
    }

    public String getTargetOsVersion() {
        return TargetOsVersion;
    }

    public void setTargetOsVersion(String targetOsVersion) {
        TargetOsVersion = targetOsVersion;
    }

    public String getRequiredApplicationVersion() {
        return RequiredApplicationVersion;
    }

    public void setRequiredApplicationVersion(String requiredApplicationVersion) {
        RequiredApplicationVersion = requiredApplicationVersion;
    }

    public String getApplicationVersion() {
        return ApplicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        ApplicationVersion = applicationVersion;
    }

    public String getApplicationReleaseUrl() {
        return ApplicationReleaseUrl;
    }

    public void setApplicationReleaseUrl(String applicationReleaseUrl) {
        ApplicationReleaseUrl = applicationReleaseUrl;
    }

    /**
     * Declaration order fixes ordinal() and values() order: OsUpdate is 0 and Latest is 3.
     */
    public enum AppVersionEnum {
        OsUpdate,
        OptionalUpdate,
        ForceUpdate,
        Latest;
    }

}
