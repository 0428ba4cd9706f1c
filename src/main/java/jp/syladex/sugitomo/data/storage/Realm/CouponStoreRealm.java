/*
 * Realm row pairing a coupon ID with a store ID. Without a primary key, Realm does not enforce
 * uniqueness, so one coupon can map to many stores and duplicate pairs can be stored.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;

public class CouponStoreRealm extends RealmObject {

    public CouponStoreRealm() {
    }


    private String CouponId;

    public String getCouponId() { return CouponId; }
    public void setCouponId( String CouponId ) { this.CouponId = CouponId; }


    private String StoreId;

    public String getStoreId() { return StoreId; }
    public void setStoreId( String StoreId ) { this.StoreId = StoreId; }
}
