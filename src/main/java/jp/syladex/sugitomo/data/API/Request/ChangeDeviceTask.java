/*
 * Posts changeDevice and, on a success code, turns the response's device into a DeviceEntity. It
 * hands that entity, together with the new session's access token, to the internal callback. The
 * listener then gets the result code on the UI thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.DeviceEntity;
import jp.syladex.sugitomo.business.entities.transfer.DeviceEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.ChangeDeviceRequestModel;

/**
 * 【概要】 機種変更API (changeDevice)
 * パラメータ memberId、deviceChangePassword（引き継ぎ元で発行したPIN）。
 * 応答の device（新しいインストールUID）と sessionInfo.accessToken を内部コールバックに渡す。
 */
public class ChangeDeviceTask extends ApiTask<ChangeDeviceRequestModel> {

    public interface ChangeDeviceCallback {
        void onSuccess(DeviceEntity device, String accessToken);
    }

    private final ChangeDeviceCallback mCallback;

    public ChangeDeviceTask(String accessToken, HashMap<String, String> params, ChangeDeviceCallback callback, UseCaseCallbackListener listener) {
        super("changeDevice", accessToken, params, ChangeDeviceRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(ChangeDeviceRequestModel model, String processingDate) {
        // Runs in the background. getSessionInfo is dereferenced directly, so a success response
        // is expected to carry sessionInfo.
        mCallback.onSuccess(DeviceEntityTransfer.requestModelToEntity(model.getDevice()),
                model.getSessionInfo().getAccessToken());
    }
}
