/*
 * Two-way outcome callback: onSuccess carries the issued access token string, and onError carries
 * the ResultCodeEnum explaining the failure.
 */
package jp.syladex.sugitomo.business.listener;

import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * アクセストークン発行APIのユースケースをコールするときに
 * API実行結果を受け取るリスナー
 */
public interface UseCaseCallBackListenerSmartCampaignAccessToken {

    void onSuccess(String accessToken);
    void onError(ResultCodeEnum resultCodeEnum);

}
