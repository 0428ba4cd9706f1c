/*
 * Holds two device identifier strings behind getters and setters; neither field has an
 * initializer, so both read null until set.
 */
package jp.syladex.sugitomo.business.entities;

public class DeviceEntity {

    private String InstallUid;
    private String DeviceToken;  //プッシュ通知のデバイストークン

    public String getInstallUid() {
        return InstallUid;
    }

    public void setInstallUid(String installUid) {
        InstallUid = installUid;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }
}
