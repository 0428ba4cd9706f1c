/*
 * Result callback that returns a single shop entity on success, or a ResultCodeEnum when the
 * request fails.
 */
package jp.syladex.sugitomo.business.listener;

import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

public interface UseCaseCallBackListenerStore {
    void onSuccess(SearchShopEntity searchShopEntity);
    void onError(ResultCodeEnum resultCode);
}
