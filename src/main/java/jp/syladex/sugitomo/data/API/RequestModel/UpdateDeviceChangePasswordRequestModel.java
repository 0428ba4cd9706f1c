/*
 * Gson-mapped model whose nested password holder is written under the "member" key, giving JSON
 * shaped like {"result":...,"member":{"deviceChangePassword":"..."}}.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

/**
 * 暗証番号変更リクエストModel
 *
 */
public class UpdateDeviceChangePasswordRequestModel {


    @SerializedName("result")
    protected ResultRequestModel result;

    /**
     * The Java field is deviceChangePassword but its key is "member", while the inner Password
     * field uses the key "deviceChangePassword". The two names swap roles between Java and JSON,
     * so keep both annotations when renaming.
     */
    @SerializedName("member")
    private DeviceChangePasswordModel deviceChangePassword;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    public DeviceChangePasswordModel getDeviceChangePassword() {
        return deviceChangePassword;
    }

    public void setDeviceChangePassword(DeviceChangePasswordModel deviceChangePassword) {
        this.deviceChangePassword = deviceChangePassword;
    }

    //-----------------------------------------------------
    // 暗証番号変更(DeviceChangePassword)
    //-----------------------------------------------------
    public class DeviceChangePasswordModel {
        /**
         * Defaults to an empty string on an instance built with new, and setPassword stores its
         * argument with no length or character check.
         */
        @SerializedName("deviceChangePassword")
        private String  Password = ""; // 新しい暗証番号

        public String getPassword() {return Password;}
        public void setPassword(String password) {Password = password;}
    }
}
