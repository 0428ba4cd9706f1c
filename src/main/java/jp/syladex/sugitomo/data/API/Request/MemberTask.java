/*
 * Posts member and, on a success code, converts the response's member model into a MemberEntity
 * for the internal callback. The base class then reports the result code to the listener on the UI
 * thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.entities.transfer.MemberEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.MemberRequestModel;

/**
 * 【概要】 会員情報取得API (member)
 * 応答 member（会員ID、会員カードID）を内部コールバックに渡す。
 */
public class MemberTask extends ApiTask<MemberRequestModel> {

    public interface MemberCallback {
        void onSuccess(MemberEntity member);
    }

    private final MemberCallback mCallback;

    public MemberTask(String accessToken, HashMap<String, String> params, MemberCallback callback, UseCaseCallbackListener listener) {
        // Params may be null, in which case the base class sends an empty form body.
        super("member", accessToken, params, MemberRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(MemberRequestModel model, String processingDate) {
        mCallback.onSuccess(MemberEntityTransfer.requestModelToEntity(model.getMemberModel()));
    }
}
