/*
 * Gson-mapped model that carries a result and, under "sessionInfo", a nested object whose one
 * field is an access token string. ChangeDeviceRequestModel and RegistEntryMemberRequestModel
 * reuse the nested SessionInfoModel for their own "sessionInfo" keys.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

public class GetAccessTokenRequestModel
{
    @SerializedName("result")
    protected ResultRequestModel result;
    // セッション情報 (SessionInfo)
    @SerializedName("sessionInfo")
    private SessionInfoModel sessionInfo;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    public SessionInfoModel getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfoModel sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    //-----------------------------------------------------
    // セッション情報 (SessionInfo)
    //-----------------------------------------------------
    public class SessionInfoModel {
        /**
         * Defaults to an empty string when built with new. The annotation maps the capitalised
         * field name to the key "accessToken".
         */
        @SerializedName("accessToken")
        private String AccessToken = "";   // アクセストークン

        public String getAccessToken() {
            return AccessToken;
        }

        public void setAccessToken(String accessToken) {
            AccessToken = accessToken;
        }
    }
}
