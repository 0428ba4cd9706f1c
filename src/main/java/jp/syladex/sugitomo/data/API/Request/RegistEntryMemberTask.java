/*
 * Posts registEntryMember and, on a success code, converts member and device into entities. It
 * passes both, with the session's access token, to the internal callback in one call. The base
 * class then reports the code to the listener on the UI thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.DeviceEntity;
import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.entities.transfer.DeviceEntityTransfer;
import jp.syladex.sugitomo.business.entities.transfer.MemberEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.RegistEntryMemberRequestModel;

/**
 * 【概要】 新規会員登録API (registEntryMember)
 * 応答の member、device（インストールUID）、sessionInfo.accessToken を内部コールバックに渡す。
 */
public class RegistEntryMemberTask extends ApiTask<RegistEntryMemberRequestModel> {

    public interface RegistEntryMemberCallback {
        void onSuccess(MemberEntity member, DeviceEntity device, String accessToken);
    }

    private final RegistEntryMemberCallback mCallback;

    /**
     * A null accessToken is allowed and simply leaves out that header.
     */
    public RegistEntryMemberTask(String accessToken, HashMap<String, String> params, RegistEntryMemberCallback callback, UseCaseCallbackListener listener) {
        super("registEntryMember", accessToken, params, RegistEntryMemberRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(RegistEntryMemberRequestModel model, String processingDate) {
        // All three values are read in the background. sessionInfo must be present in a success
        // response, because it is dereferenced directly.
        mCallback.onSuccess(MemberEntityTransfer.requestModelToEntity(model.getMember()),
                DeviceEntityTransfer.requestModelToEntity(model.getDevice()),
                model.getSessionInfo().getAccessToken());
    }
}
