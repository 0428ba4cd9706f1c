/*
 * Gson-mapped model that groups a result, a device and session info under the keys "result",
 * "device" and "sessionInfo". The session info type is declared in GetAccessTokenRequestModel, not
 * here. The three fields have no initializers, so they stay null until a setter or Gson fills
 * them.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

public class ChangeDeviceRequestModel {
    @SerializedName("result")
    protected ResultRequestModel result;
    @SerializedName("device")
    private DeviceModel device;
    @SerializedName("sessionInfo")
    private GetAccessTokenRequestModel.SessionInfoModel sessionInfo;


    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    // デバイス (Device)
    public DeviceModel getDevice() {
        return device;
    }

    public void setDevice(DeviceModel device) {
        this.device = device;
    }

    public GetAccessTokenRequestModel.SessionInfoModel getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(GetAccessTokenRequestModel.SessionInfoModel sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    //-----------------------------------------------------
    // デバイス (Device)
    //-----------------------------------------------------
    public class DeviceModel {
        /**
         * DeviceModel is a non-static inner class, so code outside this class must create it
         * through an outer instance, as outer.new DeviceModel(). The annotation makes the
         * capitalised field InstallUid appear as "installUid" in the JSON.
         */
        @SerializedName("installUid")
        private String InstallUid = "";

        public String getInstallUid() {
            return InstallUid;
        }

        public void setInstallUid(String installUid) {
            InstallUid = installUid;
        }
    }
}
