/*
 * Holds a JSON body with two keys, "result" and "member", which Gson maps to fields through
 * @SerializedName; the "member" object carries five push receive settings as strings. The settings
 * live in a non-static inner class, so code that builds one by hand needs an instance of the outer
 * class first, as in outer.new UpdatePushReceiveSettingModel().
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

public class UpdatePushReceiveSettingRequestModel {

    /**
     * Protected rather than private, so subclasses and classes in this package can reach the field
     * without the accessors.
     */
    @SerializedName("result")
    protected ResultRequestModel result;
    public ResultRequestModel getResult()
    {
        return this.result;
    }
    public void setResult(ResultRequestModel value)
    {
        this.result = value;
    }

    /**
     * The JSON key is "member" although the Java field and its accessors use a different name, so
     * renaming the field leaves the wire format unchanged.
     */
    @SerializedName("member")
    private UpdatePushReceiveSettingModel UpdatePushReceiveSetting;
    public UpdatePushReceiveSettingModel getUpdatePushReceiveSetting()
    {
        return this.UpdatePushReceiveSetting;
    }
    public void setUpdatePushReceiveSetting(UpdatePushReceiveSettingModel value)
    {
        this.UpdatePushReceiveSetting = value;
    }

    public class UpdatePushReceiveSettingModel {

        /**
         * Each of the five settings starts as an empty string when built with new, and its setter
         * stores whatever it is given, null included.
         */
        @SerializedName("pushReceiveSetting1")
        private String _PushReceiveSetting1="";
        public String getPushReceiveSetting1()
        {
            return this._PushReceiveSetting1;
        }
        public void setPushReceiveSetting1(String value)
        {
            this._PushReceiveSetting1=value;
        }

        @SerializedName("pushReceiveSetting2")
        private String _PushReceiveSetting2="";
        public String getPushReceiveSetting2()
        {
            return this._PushReceiveSetting2;
        }
        public void setPushReceiveSetting2(String value)
        {
            this._PushReceiveSetting2=value;
        }

        @SerializedName("pushReceiveSetting3")
        private String _PushReceiveSetting3="";
        public String getPushReceiveSetting3()
        {
            return this._PushReceiveSetting3;
        }
        public void setPushReceiveSetting3(String value)
        {
            this._PushReceiveSetting3=value;
        }

        @SerializedName("pushReceiveSetting4")
        private String _PushReceiveSetting4="";
        public String getPushReceiveSetting4()
        {
            return this._PushReceiveSetting4;
        }
        public void setPushReceiveSetting4(String value)
        {
            this._PushReceiveSetting4=value;
        }

        @SerializedName("pushReceiveSetting5")
        private String _PushReceiveSetting5="";
        public String getPushReceiveSetting5()
        {
            return this._PushReceiveSetting5;
        }
        public void setPushReceiveSetting5(String value)
        {
            this._PushReceiveSetting5=value;
        }


    }

}
