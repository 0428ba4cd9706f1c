/*
 * Click callback that passes the clicked View together with the matching coupon entity.
 */
package jp.syladex.sugitomo.business.listener;

import android.view.View;

import jp.syladex.sugitomo.business.entities.CouponEntity;

public interface SearchShopDetailCouponRecyclerEventListener {
    void onClick(View view, CouponEntity couponEntity);
}
