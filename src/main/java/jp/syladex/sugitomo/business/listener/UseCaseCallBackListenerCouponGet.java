/*
 * Asynchronous result callback for fetching a coupon, giving the coupon entity on success or a
 * ResultCodeEnum on error.
 */
package jp.syladex.sugitomo.business.listener;

import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

public interface UseCaseCallBackListenerCouponGet {
    void onSuccess(CouponEntity couponEntity);
    void onError(ResultCodeEnum resultCode);
}
