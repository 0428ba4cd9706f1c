/*
 * Success passes two entities in one call, the terms version entity and the app version entity,
 * while failure passes only a ResultCodeEnum.
 */
package jp.syladex.sugitomo.business.listener;

import jp.syladex.sugitomo.business.entities.AppVersionEntity;
import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * UseCaseからのコールバック リスナ
 * バージョンチェック専用
 */
public interface UseCaseCallbackListenerVersionCheck {
    void onSuccess(TermsAppVersionEntity termsAppVersionEntity, AppVersionEntity appVersionEntity);
    void onError(ResultCodeEnum resultCode);
}
