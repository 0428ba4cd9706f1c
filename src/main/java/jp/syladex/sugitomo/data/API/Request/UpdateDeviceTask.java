/*
 * Sends device details to the updateDevice API and, on success, fires the no-argument callback.
 * The superclass constructor receives the API name, token, parameters, response model class and
 * the listener.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.UpdateDeviceRequestModel;

/**
 * 【概要】 端末情報更新API (updateDevice)
 * パラメータ deviceToken（プッシュ通知のデバイストークン）、osVersion、applicationVersion。応答は result のみ。
 */
public class UpdateDeviceTask extends ApiTask<UpdateDeviceRequestModel> {

    public interface UpdateDeviceCallback {
        void onSuccess();
    }

    private final UpdateDeviceCallback mCallback;

    public UpdateDeviceTask(String accessToken, HashMap<String, String> params, UpdateDeviceCallback callback, UseCaseCallbackListener listener) {
        super("updateDevice", accessToken, params, UpdateDeviceRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(UpdateDeviceRequestModel model, String processingDate) {
        // This task reads nothing from the response model, so success is signalled without data.
        mCallback.onSuccess();
    }
}
