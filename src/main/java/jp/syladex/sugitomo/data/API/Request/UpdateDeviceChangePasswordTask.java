/*
 * Requests a new device-change password from the updateDeviceChangePassword API and reports it
 * twice: onApiSuccess stores it in mNewPassword and hands it to the callback, then onApiResult
 * passes that same stored value to the listener on SUCCESS, or the result code otherwise. The
 * listener is kept here rather than given to the superclass, so this class routes both outcomes
 * itself.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerChangePassword;
import jp.syladex.sugitomo.data.API.RequestModel.UpdateDeviceChangePasswordRequestModel;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 【概要】 機種変更用暗証番号（PIN）発行API (updateDeviceChangePassword)
 * 応答 member.deviceChangePassword を内部コールバックとリスナに渡す。
 */
public class UpdateDeviceChangePasswordTask extends ApiTask<UpdateDeviceChangePasswordRequestModel> {

    public interface UpdateDeviceChangePasswordCallback {
        void onSuccess(String newPassword);
    }

    private final UpdateDeviceChangePasswordCallback mCallback;
    private final UseCaseCallBackListenerChangePassword mListener;
    /**
     * Null until onApiSuccess runs, and onApiResult reads it, so a SUCCESS result reported before
     * onApiSuccess would pass null to the listener.
     */
    private String mNewPassword;

    public UpdateDeviceChangePasswordTask(String accessToken, HashMap<String, String> params, UpdateDeviceChangePasswordCallback callback, UseCaseCallBackListenerChangePassword listener) {
        super("updateDeviceChangePassword", accessToken, params, UpdateDeviceChangePasswordRequestModel.class);
        mCallback = callback;
        mListener = listener;
    }

    @Override
    protected void onApiSuccess(UpdateDeviceChangePasswordRequestModel model, String processingDate) {
        mNewPassword = model.getDeviceChangePassword().getPassword();
        mCallback.onSuccess(mNewPassword);
    }

    @Override
    protected void onApiResult(ResultCodeEnum resultCode) {
        if (resultCode == ResultCodeEnum.SUCCESS) {
            mListener.onSuccess(mNewPassword);
        } else {
            mListener.onError(resultCode);
        }
    }
}
