/*
 * Callback an adapter invokes with the tapped row's position and its coupon entity.
 */
package jp.syladex.sugitomo.business.listener;

import jp.syladex.sugitomo.business.entities.CouponEntity;

public interface CouponRecyclerEventListener {
    void onClick(int position, CouponEntity couponEntity);
}
