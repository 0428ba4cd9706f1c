/*
 * Fetches coupons, held coupons and news from the viewContents API and hands them to the callback
 * as entity lists, together with the server's processing date. Each list from the response model
 * is converted by its own transfer class. The processing date given to onApiSuccess is forwarded
 * unchanged, so the caller can keep it alongside the content it came with.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.HoldCouponEntity;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.entities.transfer.CouponEntityTransfer;
import jp.syladex.sugitomo.business.entities.transfer.HoldCouponEntityTransfer;
import jp.syladex.sugitomo.business.entities.transfer.NewsEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.ViewContentsRequestModel;

/**
 * 【概要】 コンテンツ情報取得API (viewContents)
 * パラメータ deviceChange（通常 / 機種変更）。公開中のクーポン・お知らせ全件、会員の保有クーポン、
 * 処理日時を内部コールバックに渡す。
 */
public class ViewContentsTask extends ApiTask<ViewContentsRequestModel> {

    public interface ViewContentsCallback {
        void onSuccess(List<CouponEntity> coupons, List<HoldCouponEntity> holdCoupons, List<NewsEntity> news, String processingDate);
    }

    private final ViewContentsCallback mCallback;

    public ViewContentsTask(String accessToken, HashMap<String, String> params, ViewContentsCallback callback, UseCaseCallbackListener listener) {
        super("viewContents", accessToken, params, ViewContentsRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(ViewContentsRequestModel model, String processingDate) {
        // The three conversions run in argument order (coupons, held coupons, news) before the
        // callback fires, so the callback receives all lists from the same response in one call.
        mCallback.onSuccess(CouponEntityTransfer.requestModelToEntityList(model.getCouponList()),
                HoldCouponEntityTransfer.requestModelToEntityList(model.getHoldCouponList()),
                NewsEntityTransfer.requestModelToEntityList(model.getNewsList()),
                processingDate);
    }
}
