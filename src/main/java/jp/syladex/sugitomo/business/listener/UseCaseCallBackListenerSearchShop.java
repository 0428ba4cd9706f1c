/*
 * Result callback for a shop search, giving the list of shop entities on success or a
 * ResultCodeEnum describing the failure.
 */
package jp.syladex.sugitomo.business.listener;

import java.util.List;

import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

public interface UseCaseCallBackListenerSearchShop {
    void onSuccess(List<SearchShopEntity> searchShopEntityList);
    void onError(ResultCodeEnum resultCodeEnum);
}
