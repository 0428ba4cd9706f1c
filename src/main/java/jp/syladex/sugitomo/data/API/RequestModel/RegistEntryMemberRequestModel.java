/*
 * Gson-mapped model assembled from types declared elsewhere in this package: the member record
 * from MemberRequestModel, the device from ChangeDeviceRequestModel and the session info from
 * GetAccessTokenRequestModel. They sit under "member", "device" and "sessionInfo" alongside
 * "result". Because those are non-static inner classes, each value must be created through an
 * instance of its outer class before it is set here, and each field stays null until then.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

public class RegistEntryMemberRequestModel {


    @SerializedName("result")
    protected ResultRequestModel result;
    @SerializedName("member")
    protected MemberRequestModel.MemberModel member;
    @SerializedName("device")
    protected ChangeDeviceRequestModel.DeviceModel device;
    @SerializedName("sessionInfo")
    protected GetAccessTokenRequestModel.SessionInfoModel sessionInfo;


    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    public MemberRequestModel.MemberModel getMember() {
        return member;
    }

    public void setMember(MemberRequestModel.MemberModel member) {
        this.member = member;
    }

    public ChangeDeviceRequestModel.DeviceModel getDevice() {
        return device;
    }

    public void setDevice(ChangeDeviceRequestModel.DeviceModel device) {
        this.device = device;
    }

    public GetAccessTokenRequestModel.SessionInfoModel getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(GetAccessTokenRequestModel.SessionInfoModel sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

}
