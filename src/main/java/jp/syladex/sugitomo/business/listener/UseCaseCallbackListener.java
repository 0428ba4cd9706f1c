/*
 * Payload-free variant: success carries no data, while failure reports a ResultCodeEnum.
 */
package jp.syladex.sugitomo.business.listener;

import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * UseCaseからのコールバック リスナ
 */
public interface UseCaseCallbackListener {
    void onSuccess();
    void onError(ResultCodeEnum resultCode);
}
