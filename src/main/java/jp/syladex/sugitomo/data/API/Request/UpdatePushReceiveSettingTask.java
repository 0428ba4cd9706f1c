/*
 * Saves the push-receive setting through the updatePushReceiveSetting API and converts the
 * response into a PushReceiveEntity for the callback. The parameter map passes unchanged through
 * the constructor to the superclass together with the listener, so the caller must build the
 * "true" or "false" value.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.PushReceiveEntity;
import jp.syladex.sugitomo.business.entities.transfer.PushReceiveEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.UpdatePushReceiveSettingRequestModel;

/**
 * 【概要】 プッシュ通知受信設定更新API (updatePushReceiveSetting)
 * パラメータ pushReceiveSetting1（"true" / "false"）。応答 member.pushReceiveSetting1 を内部コールバックに渡す。
 * オフライン時は getUrl / getRequestHeader / getRequestParams がタンキングに保存される。
 */
public class UpdatePushReceiveSettingTask extends ApiTask<UpdatePushReceiveSettingRequestModel> {

    public interface UpdatePushReceiveSettingCallback {
        void onSuccess(PushReceiveEntity pushReceiveEntity);
    }

    private final UpdatePushReceiveSettingCallback mCallback;

    public UpdatePushReceiveSettingTask(String accessToken, HashMap<String, String> params, UpdatePushReceiveSettingCallback callback, UseCaseCallbackListener listener) {
        super("updatePushReceiveSetting", accessToken, params, UpdatePushReceiveSettingRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(UpdatePushReceiveSettingRequestModel model, String processingDate) {
        // The whole response model goes to PushReceiveEntityTransfer, which picks the setting out
        // of it, instead of a nested part being passed.
        mCallback.onSuccess(PushReceiveEntityTransfer.requestModelToEntity(model));
    }
}
