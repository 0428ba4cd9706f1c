/*
 * Turns the hold-coupon records from the use-coupon API into HoldCouponEntity objects, either one
 * at a time or as a list in input order.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.HoldCouponEntity;
import jp.syladex.sugitomo.data.API.RequestModel.UseCouponRequestModel;

/**
 * 持っているクーポン情報のEntityを操作する上で必要なRequestModel、Realm等からの変換を担う
 *
 */
public class HoldCouponEntityTransfer {

    public static HoldCouponEntity requestModelToEntity(UseCouponRequestModel.HoldCouponRequestModel holdCouponRequestModel) {

        HoldCouponEntity entity = new HoldCouponEntity();

        // A null request model yields an entity with no fields set instead of an exception, so the
        // list method returns one entity per input item even when some items are null.
        if (holdCouponRequestModel != null) {
            entity.setCouponId(holdCouponRequestModel.getCouponId());
            entity.setLastUseDate(holdCouponRequestModel.getLastUseDate());
            entity.setHoldCount(holdCouponRequestModel.getHoldCount());
            entity.setUseCount(holdCouponRequestModel.getUseCount());
            entity.setPassbox(holdCouponRequestModel.isPassbox());
        }

        return entity;
    }

    /**
     * RequestModelのリストからEntityのリストに変換し、リストに詰めて返す。
     */
    public static List<HoldCouponEntity> requestModelToEntityList(List<UseCouponRequestModel.HoldCouponRequestModel> requestModels) {

        List<HoldCouponEntity> entities = new ArrayList<>();

        // A null list, however, still throws NullPointerException at this loop.
        for (UseCouponRequestModel.HoldCouponRequestModel requestModel : requestModels) {
            HoldCouponEntity entity = requestModelToEntity(requestModel);
            entities.add(entity);
        }

        return entities;
    }
}
