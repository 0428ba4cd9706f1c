package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.UpdateDeviceRequestModel;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 【概要】 端末情報更新API (updateDevice)
 * パラメータ deviceToken（プッシュ通知のデバイストークン）、osVersion、applicationVersion。応答は result のみ。
 */
public class UpdateDeviceTask extends ApiTask<UpdateDeviceRequestModel> {

    public interface UpdateDeviceCallback {
        void onSuccess();
    }

    private final UpdateDeviceCallback mCallback;
    private final UseCaseCallbackListener mListener;

    public UpdateDeviceTask(String accessToken, HashMap<String, String> params, UpdateDeviceCallback callback, UseCaseCallbackListener listener) {
        super("updateDevice", accessToken, params, UpdateDeviceRequestModel.class);
        mCallback = callback;
        mListener = listener;
    }

    @Override
    protected void onApiSuccess(UpdateDeviceRequestModel model, String processingDate) {
        mCallback.onSuccess();
    }

    @Override
    protected void onApiResult(ResultCodeEnum resultCode) {
        if (resultCode == ResultCodeEnum.SUCCESS) {
            mListener.onSuccess();
        } else {
            mListener.onError(resultCode);
        }
    }
}
