/*
 * Gson-mapped model whose only content is a result object under the JSON key "result", exposed
 * through plain accessors.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

public class OpenPushRequestModel {


    @SerializedName("result")
    protected ResultRequestModel result;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }
}
