/*
 * Posts showCoupon with its own listener type instead of the base listener, so it uses the base
 * constructor without a listener and overrides onApiResult. The coupon entity built in the
 * background is kept in a field and later passed to the listener on the UI thread. The hold status
 * goes only to the internal callback.
 */
package jp.syladex.sugitomo.data.API.Request;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.HoldCouponEntity;
import jp.syladex.sugitomo.business.entities.transfer.CouponEntityTransfer;
import jp.syladex.sugitomo.business.entities.transfer.HoldCouponEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerCouponGet;
import jp.syladex.sugitomo.data.API.RequestModel.ShowCouponRequestModel;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * 【概要】 クーポン取得API (showCoupon)
 * パラメータ couponId。クーポンと会員の保有状況（holdCoupon）を内部コールバックに、クーポンをリスナに渡す。
 */
public class CouponGetTask extends ApiTask<ShowCouponRequestModel> {

    public interface CouponGetCallback {
        void onSuccess(CouponEntity couponEntity, HoldCouponEntity holdCouponEntity);
    }

    private final CouponGetCallback mCallback;
    private final UseCaseCallBackListenerCouponGet mListener;
    /**
     * Written in onApiSuccess and read in onApiResult; it stays null when the result code is not
     * SUCCESS.
     */
    private CouponEntity mCouponEntity;

    public CouponGetTask(String accessToken, HashMap<String, String> params, CouponGetCallback callback, UseCaseCallBackListenerCouponGet listener) {
        super("showCoupon", accessToken, params, ShowCouponRequestModel.class);
        mCallback = callback;
        mListener = listener;
    }

    @Override
    protected void onApiSuccess(ShowCouponRequestModel model, String processingDate) {
        mCouponEntity = CouponEntityTransfer.requestModelToEntity(model.getCoupon());
        mCallback.onSuccess(mCouponEntity, HoldCouponEntityTransfer.requestModelToEntity(model.getHoldCoupon()));
    }

    @Override
    protected void onApiResult(ResultCodeEnum resultCode) {
        // Only SUCCESS reads the stored coupon. Every other code, including transport errors, goes
        // to onError.
        if (resultCode == ResultCodeEnum.SUCCESS) {
            mListener.onSuccess(mCouponEntity);
        } else {
            mListener.onError(resultCode);
        }
    }
}
