/*
 * Posts viewCoupon and, on success, converts the coupon list into entities. It forwards them to
 * the internal callback together with the server's processingDate, which is taken from the
 * response's result member. The base class notifies the listener afterwards on the UI thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.transfer.CouponEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.ViewCouponRequestModel;

/**
 * 【概要】 クーポン一覧取得API (viewCoupon)
 * パラメータ since（前回の処理日時、初回は ""）。その後に変更のあったクーポンと処理日時を内部コールバックに渡す。
 */
public class CouponListGetTask extends ApiTask<ViewCouponRequestModel> {

    public interface CouponListGetCallback {
        void onSuccess(List<CouponEntity> coupons, String processingDate);
    }

    private final CouponListGetCallback mCallback;

    public CouponListGetTask(String accessToken, HashMap<String, String> params, CouponListGetCallback callback, UseCaseCallbackListener listener) {
        super("viewCoupon", accessToken, params, ViewCouponRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(ViewCouponRequestModel model, String processingDate) {
        // The date passed here is the one the base class read from the result member, not from the
        // coupon model.
        mCallback.onSuccess(CouponEntityTransfer.requestModelToEntityList(model.getCouponList()), processingDate);
    }
}
