/*
 * Posts store with a store-specific listener, so onApiResult is overridden. The single store in
 * the response is converted into the same SearchShopEntity type used for search results. That
 * entity is given to the internal callback in the background and kept in a field for the UI-thread
 * listener call.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.entities.transfer.SearchShopEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerStore;
import jp.syladex.sugitomo.data.API.RequestModel.StoreRequestModelObject;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 【概要】 店舗取得API (store)
 * パラメータ storeId。店舗を内部コールバックとリスナに渡す。
 */
public class StoreGetTask extends ApiTask<StoreRequestModelObject> {

    public interface StoreGetCallback {
        void onSuccess(SearchShopEntity searchShopEntity);
    }

    private final StoreGetCallback mCallback;
    private final UseCaseCallBackListenerStore mListener;
    /**
     * Written in onApiSuccess and read on the UI thread; it stays null unless the code is SUCCESS.
     */
    private SearchShopEntity mSearchShopEntity;

    public StoreGetTask(String accessToken, HashMap<String, String> params, StoreGetCallback callback, UseCaseCallBackListenerStore listener) {
        super("store", accessToken, params, StoreRequestModelObject.class);
        mCallback = callback;
        mListener = listener;
    }

    @Override
    protected void onApiSuccess(StoreRequestModelObject model, String processingDate) {
        mSearchShopEntity = SearchShopEntityTransfer.requestModelToEntity_StoreRequestModelObject(model.getStore());
        mCallback.onSuccess(mSearchShopEntity);
    }

    @Override
    protected void onApiResult(ResultCodeEnum resultCode) {
        // Other codes reach onError without the entity.
        if (resultCode == ResultCodeEnum.SUCCESS) {
            mListener.onSuccess(mSearchShopEntity);
        } else {
            mListener.onError(resultCode);
        }
    }
}
