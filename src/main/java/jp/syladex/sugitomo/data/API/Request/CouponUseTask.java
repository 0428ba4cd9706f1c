/*
 * Posts useCoupon and, on a success code, converts the returned holdCoupon into a HoldCouponEntity
 * for the internal callback. The base class then notifies the listener on the UI thread.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.HoldCouponEntity;
import jp.syladex.sugitomo.business.entities.transfer.HoldCouponEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.API.RequestModel.UseCouponRequestModel;

/**
 * 【概要】 クーポン利用状況送信API (useCoupon)
 * パラメータ couponId、lastUseDate、qrcodeCode、transactionId、offlineUsed。
 * 応答 holdCoupon（保有数・利用回数）を内部コールバックに渡す。
 * オフライン時は getUrl / getRequestHeader / getRequestParams がタンキングに保存される
 * （その用途ではリスナは null で、実行されない）。
 */
public class CouponUseTask extends ApiTask<UseCouponRequestModel> {

    public interface CouponUseCallback {
        void onSuccess(HoldCouponEntity holdCouponEntity);
    }

    private final CouponUseCallback mCallback;

    /**
     * When the task is only kept for later sending, just the request parts matter. The callback is
     * used only if onApiSuccess runs.
     */
    public CouponUseTask(String accessToken, HashMap<String, String> params, CouponUseCallback callback, UseCaseCallbackListener listener) {
        super("useCoupon", accessToken, params, UseCouponRequestModel.class, listener);
        mCallback = callback;
    }

    @Override
    protected void onApiSuccess(UseCouponRequestModel model, String processingDate) {
        mCallback.onSuccess(HoldCouponEntityTransfer.requestModelToEntity(model.getHoldCoupon()));
    }
}
