/*
 * Sends the ordered favorite store list through favoriteStore. On a success code it converts the
 * holder in the response into a FavoriteStoreEntity list for the internal callback. The base class
 * then reports the code to the listener on the UI thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.FavoriteStoreEntity;
import jp.syladex.sugitomo.business.entities.transfer.FavoriteStoreEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.FavoriteStoreRequestModel;

/**
 * 【概要】 お気に入り店舗登録API (favoriteStore)
 * パラメータ storeIdList（並び順どおりの店舗IDをカンマ区切り、空は ""）。
 * サーバーに登録された並び（favoriteStoreHolder.storeIdList）を内部コールバックに渡す。
 */
public class FavoriteStoreListGetTask extends ApiTask<FavoriteStoreRequestModel> {

    public interface FavoriteStoreListGetCallback {
        void onSuccess(List<FavoriteStoreEntity> favoriteStoreList);
    }

    private final FavoriteStoreListGetCallback mCallback;

    public FavoriteStoreListGetTask(String accessToken, HashMap<String, String> params, FavoriteStoreListGetCallback callback, UseCaseCallbackListener listener) {
        super("favoriteStore", accessToken, params, FavoriteStoreRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(FavoriteStoreRequestModel model, String processingDate) {
        // The whole holder object is passed to the transfer, which builds the list from it.
        mCallback.onSuccess(FavoriteStoreEntityTransfer.requestModelToEntityList(model.getFavoriteStoreHolder()));
    }
}
