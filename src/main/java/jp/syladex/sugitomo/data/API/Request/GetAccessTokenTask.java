/*
 * Posts getAccessToken and, on a success code, passes the issued token string straight from
 * sessionInfo to the internal callback. The base class then notifies the listener on the UI
 * thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.GetAccessTokenRequestModel;

/**
 * 【概要】 アクセストークン発行API (getAccessToken)
 * パラメータ installUid。応答 sessionInfo.accessToken を内部コールバックに渡す。
 */
public class GetAccessTokenTask extends ApiTask<GetAccessTokenRequestModel> {

    public interface GetAccessTokenCallback {
        void onSuccess(String accessToken);
    }

    private final GetAccessTokenCallback mCallback;

    /**
     * The accessToken argument becomes the request header when it is non-null; the token in the
     * response is a separate value.
     */
    public GetAccessTokenTask(String accessToken, HashMap<String, String> params, GetAccessTokenCallback callback, UseCaseCallbackListener listener) {
        super("getAccessToken", accessToken, params, GetAccessTokenRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(GetAccessTokenRequestModel model, String processingDate) {
        mCallback.onSuccess(model.getSessionInfo().getAccessToken());
    }
}
