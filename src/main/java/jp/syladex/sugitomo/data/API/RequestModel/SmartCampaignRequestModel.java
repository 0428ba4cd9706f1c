/*
 * Gson-mapped model that carries a result and, under the key "smaCam", a nested object holding a
 * single access token string.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

/**
 * スマートキャンペーン リクエストModel
 *
 */
public class SmartCampaignRequestModel {


    @SerializedName("result")
    protected ResultRequestModel result;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    //-----------------------------------------------------
    // スマートキャンペーン(SmartCampaign)
    //-----------------------------------------------------
    @SerializedName("smaCam")
    private SmaCamRequestModel mSmaCamRequestModel;

    //スマートキャンペーン (SmartCampaign)
    public class SmaCamRequestModel{

        /**
         * This token is kept apart from GetAccessTokenRequestModel.SessionInfoModel and is read or
         * written only through the smaCam object.
         */
        @SerializedName("accessToken")
        private String AccessToken = "" ;
        public String getAccessToken() {
            return AccessToken;
        }
        public void setAccessToken(String accessToken) {
            AccessToken = accessToken;
        }

    }

    /**
     * Returns null until setSmaCamRequestModel is called or the JSON supplies "smaCam", since the
     * field has no initializer.
     */
    public SmaCamRequestModel getSmaCamRequestModel() {
        return mSmaCamRequestModel;
    }

    public void setSmaCamRequestModel(SmaCamRequestModel smaCamRequestModel) {
        mSmaCamRequestModel = smaCamRequestModel;
    }
}
