/*
 * Restores a member's data from the viewUseHistory API. The member object and the store list are
 * each converted by their own transfer class and delivered together in one callback call, member
 * first and stores second. The parameters and the listener go straight to the superclass
 * constructor.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.entities.transfer.MemberEntityTransfer;
import jp.syladex.sugitomo.business.entities.transfer.SearchShopEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.ViewUseHistoryRequestModel;

/**
 * 【概要】 利用履歴取得API (viewUseHistory)
 * 再インストール・機種変更の後に、会員情報とお気に入り店舗（並び順どおり）を内部コールバックに渡す。
 */
public class ViewUseHistoryTask extends ApiTask<ViewUseHistoryRequestModel> {

    public interface ViewUseHistoryCallback {
        void onSuccess(MemberEntity member, List<SearchShopEntity> favoriteStoreList);
    }

    private final ViewUseHistoryCallback mCallback;

    public ViewUseHistoryTask(String accessToken, HashMap<String, String> params, ViewUseHistoryCallback callback, UseCaseCallbackListener listener) {
        super("viewUseHistory", accessToken, params, ViewUseHistoryRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(ViewUseHistoryRequestModel model, String processingDate) {
        // Both conversions finish before the callback runs, so it never receives a member without
        // the store list. The processing date is not forwarded.
        mCallback.onSuccess(MemberEntityTransfer.requestModelToEntity(model.getMember()),
                SearchShopEntityTransfer.requestModelToEntityList(model.getStoreList()));
    }
}
