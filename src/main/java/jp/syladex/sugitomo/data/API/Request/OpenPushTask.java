package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.OpenPushRequestModel;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 【概要】 プッシュ通知開封API (openPush)
 * パラメータ pmPushId、pmContentsType、pmContentsId（開封したプッシュ通知）。応答は result のみ。
 */
public class OpenPushTask extends ApiTask<OpenPushRequestModel> {

    public interface OpenPushCallback {
        void onSuccess();
    }

    private final OpenPushCallback mCallback;
    private final UseCaseCallbackListener mListener;

    public OpenPushTask(String accessToken, HashMap<String, String> params, OpenPushCallback callback, UseCaseCallbackListener listener) {
        super("openPush", accessToken, params, OpenPushRequestModel.class);
        mCallback = callback;
        mListener = listener;
    }

    @Override
    protected void onApiSuccess(OpenPushRequestModel model, String processingDate) {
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
