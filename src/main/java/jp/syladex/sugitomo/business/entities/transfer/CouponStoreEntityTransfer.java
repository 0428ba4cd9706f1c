/*
 * Converts coupon-to-store link data: a stored CouponStoreRealm becomes a CouponStoreEntity, and a
 * coupon entity's store ID list is expanded into link rows ready for storage.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.CouponStoreEntity;
import jp.syladex.sugitomo.data.storage.Realm.CouponStoreRealm;

/**
 * クーポンと店舗の紐付け情報を操作する上で必要なRequestModel、Realm等からの変換を担う
 *
 */
public class CouponStoreEntityTransfer {


    public static CouponStoreEntity realmToEntity(CouponStoreRealm couponStoreRealm) {
        CouponStoreEntity couponStoreEntity = new CouponStoreEntity();

        couponStoreEntity.setCouponId(couponStoreRealm.getCouponId());
        couponStoreEntity.setStoreId(couponStoreRealm.getStoreId());

        return couponStoreEntity;
    }

    /**
     *  クーポンEntityの店舗IDリストから、取扱店舗Realmのリストに変換する
     *
     * @param couponEntity 変換元のEntity
     * @return 取扱店舗のRealmリスト
     */
    public static List<CouponStoreRealm> realmListFromCouponEntity(CouponEntity couponEntity) {

        // Creates one CouponStoreRealm per store ID, each carrying the coupon's ID. For a coupon
        // with store IDs A and B, the result is two rows: (coupon, A) and (coupon, B). Duplicate
        // IDs give duplicate rows, and an empty list gives an empty result.
        List<CouponStoreRealm> couponStoreRealmList = new ArrayList<>();

        for (String storeId : couponEntity.getStoreIdList()) {
            CouponStoreRealm couponRealm = new CouponStoreRealm();
            couponRealm.setCouponId(couponEntity.getCouponId());
            couponRealm.setStoreId(storeId);
            couponStoreRealmList.add(couponRealm);
        }

        return couponStoreRealmList;
    }
}
