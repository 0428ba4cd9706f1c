/*
 * Posts openPush and, on a success code, only signals the internal callback, because no response
 * data is used. The base class then reports the result code to the listener on the UI thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.OpenPushRequestModel;

/**
 * 【概要】 プッシュ通知開封API (openPush)
 * パラメータ pmPushId、pmContentsType、pmContentsId（開封したプッシュ通知）。応答は result のみ。
 */
public class OpenPushTask extends ApiTask<OpenPushRequestModel> {

    public interface OpenPushCallback {
        void onSuccess();
    }

    private final OpenPushCallback mCallback;

    public OpenPushTask(String accessToken, HashMap<String, String> params, OpenPushCallback callback, UseCaseCallbackListener listener) {
        super("openPush", accessToken, params, OpenPushRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(OpenPushRequestModel model, String processingDate) {
        // The model is ignored; reaching this point already means the first result code was
        // SUCCESS.
        mCallback.onSuccess();
    }
}
