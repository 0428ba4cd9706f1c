/*
 * Posts smartCampaign and, on a success code, reads the campaign token from the response. In the
 * background it gives the token to the internal callback and keeps it in a field. onApiResult,
 * overridden for the campaign listener type, then passes it on from the UI thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerSmartCampaignAccessToken;
import jp.syladex.sugitomo.data.API.RequestModel.SmartCampaignRequestModel;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 【概要】 スマートキャンペーン用アクセストークン発行API (smartCampaign)
 * パラメータ digitalMemberCardId。応答 smaCam.accessToken を内部コールバックとリスナに渡す。
 */
public class SmartCampaignAccessTokenTask extends ApiTask<SmartCampaignRequestModel> {

    public interface SmartCampaignAccessTokenCallback {
        void onSuccess(String accessToken);
    }

    private final SmartCampaignAccessTokenCallback mCallback;
    private final UseCaseCallBackListenerSmartCampaignAccessToken mListener;
    /**
     * Separate from the session token given to the constructor, which only goes into the request
     * header.
     */
    private String mSmartCampaignAccessToken;

    public SmartCampaignAccessTokenTask(String accessToken, HashMap<String, String> params, SmartCampaignAccessTokenCallback callback, UseCaseCallBackListenerSmartCampaignAccessToken listener) {
        super("smartCampaign", accessToken, params, SmartCampaignRequestModel.class);
        mCallback = callback;
        mListener = listener;
    }

    @Override
    protected void onApiSuccess(SmartCampaignRequestModel model, String processingDate) {
        mSmartCampaignAccessToken = model.getSmaCamRequestModel().getAccessToken();
        mCallback.onSuccess(mSmartCampaignAccessToken);
    }

    @Override
    protected void onApiResult(ResultCodeEnum resultCode) {
        // A code other than SUCCESS leaves the stored token null and reports only the code.
        if (resultCode == ResultCodeEnum.SUCCESS) {
            mListener.onSuccess(mSmartCampaignAccessToken);
        } else {
            mListener.onError(resultCode);
        }
    }
}
