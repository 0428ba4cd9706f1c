/*
 * Posts searchShop with a search-specific listener, so it overrides onApiResult instead of using
 * the base listener. The shop list converted in the background goes to the internal callback and
 * is kept in a field. On success, the UI-thread notification passes that list to the listener.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.entities.transfer.SearchShopEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerSearchShop;
import jp.syladex.sugitomo.data.API.RequestModel.SearchShopRequestModelList;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 【概要】 店舗検索API (searchShop)
 * パラメータ keyword（店舗名・カナ・住所）か、latitude と longitude（その地点から range メートル以内、近い順）。
 * 見つかった店舗を内部コールバックとリスナに渡す。
 */
public class SearchShopListGetTask extends ApiTask<SearchShopRequestModelList> {

    public interface SearchShopListGetCallback {
        void onSuccess(List<SearchShopEntity> searchShopEntityList);
    }

    private final SearchShopListGetCallback mCallback;
    private final UseCaseCallBackListenerSearchShop mListener;
    /**
     * Set in onApiSuccess and read in onApiResult; it is null whenever the result code is not
     * SUCCESS.
     */
    private List<SearchShopEntity> mSearchShopEntityList;

    public SearchShopListGetTask(String accessToken, HashMap<String, String> params, SearchShopListGetCallback callback, UseCaseCallBackListenerSearchShop listener) {
        super("searchShop", accessToken, params, SearchShopRequestModelList.class);
        mCallback = callback;
        mListener = listener;
    }

    @Override
    protected void onApiSuccess(SearchShopRequestModelList model, String processingDate) {
        mSearchShopEntityList = SearchShopEntityTransfer.requestModelToEntityList(model.getSearchShopList());
        mCallback.onSuccess(mSearchShopEntityList);
    }

    @Override
    protected void onApiResult(ResultCodeEnum resultCode) {
        // Only SUCCESS passes the list on; transport, parse and server codes all go to onError.
        if (resultCode == ResultCodeEnum.SUCCESS) {
            mListener.onSuccess(mSearchShopEntityList);
        } else {
            mListener.onError(resultCode);
        }
    }
}
