/*
 * Posts agreeTerms and, on a success code, only signals the internal callback without reading the
 * model. The base class then reports the code to the listener on the UI thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.AgreeTermsRequestModel;

/**
 * 【概要】 利用規約同意API (agreeTerms)
 * パラメータ termsVersion（同意した利用規約のバージョン）。応答は result のみ。
 */
public class AgreeTermsTask extends ApiTask<AgreeTermsRequestModel> {

    public interface AgreeTermsCallback {
        void onSuccess();
    }

    private final AgreeTermsCallback mCallback;

    public AgreeTermsTask(String accessToken, HashMap<String, String> params, AgreeTermsCallback callback, UseCaseCallbackListener listener) {
        super("agreeTerms", accessToken, params, AgreeTermsRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(AgreeTermsRequestModel model, String processingDate) {
        // Runs on the background thread, before the listener hears of the success.
        mCallback.onSuccess();
    }
}
