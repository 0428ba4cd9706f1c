/*
 * Posts getApplicationTermsVersion with a version-check listener, so it uses the base constructor
 * without a listener and overrides onApiResult. In the background, the same transfer class
 * converts both parts of the response; the results are stored in fields and given to the internal
 * callback. On the UI thread the stored pair is then handed to the listener. The header carries
 * accessToken only when one is supplied.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.AppVersionEntity;
import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.business.entities.transfer.TermsAppVersionEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListenerVersionCheck;
import jp.syladex.sugitomo.data.API.RequestModel.GetApplicationTermsVersionRequestModel;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 【概要】 利用規約・アプリバージョン取得API (getApplicationTermsVersion)
 * 会員登録前にも呼ばれる（アクセストークンは無くてもよい）。応答の terms と application を
 * Entityにして内部コールバックとリスナに渡す。
 */
public class GetApplicationTermsVersionTask extends ApiTask<GetApplicationTermsVersionRequestModel> {

    public interface GetApplicationTermsVersionCallback {
        void onSuccess(TermsAppVersionEntity termsAppVersionEntity, AppVersionEntity appVersionEntity);
    }

    private final GetApplicationTermsVersionCallback mCallback;
    private final UseCaseCallbackListenerVersionCheck mListener;
    /**
     * Both fields are set together in onApiSuccess and stay null unless the result code is
     * SUCCESS.
     */
    private TermsAppVersionEntity mTermsAppVersionEntity;
    private AppVersionEntity mAppVersionEntity;

    public GetApplicationTermsVersionTask(String accessToken, HashMap<String, String> params, GetApplicationTermsVersionCallback callback, UseCaseCallbackListenerVersionCheck listener) {
        super("getApplicationTermsVersion", accessToken, params, GetApplicationTermsVersionRequestModel.class);
        mCallback = callback;
        mListener = listener;
    }

    @Override
    protected void onApiSuccess(GetApplicationTermsVersionRequestModel model, String processingDate) {
        mTermsAppVersionEntity = TermsAppVersionEntityTransfer.requestModelToEntity(model.getTerms());
        mAppVersionEntity = TermsAppVersionEntityTransfer.requestModelToEntity(model.getApplication());
        mCallback.onSuccess(mTermsAppVersionEntity, mAppVersionEntity);
    }

    @Override
    protected void onApiResult(ResultCodeEnum resultCode) {
        // Only SUCCESS reads the stored entities; other codes go to onError without them.
        if (resultCode == ResultCodeEnum.SUCCESS) {
            mListener.onSuccess(mTermsAppVersionEntity, mAppVersionEntity);
        } else {
            mListener.onError(resultCode);
        }
    }
}
