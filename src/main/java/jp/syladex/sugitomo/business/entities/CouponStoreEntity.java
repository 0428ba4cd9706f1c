/*
 * Pairs one coupon ID with one store ID in a mutable bean with no checks; both start as empty
 * strings.
 */
package jp.syladex.sugitomo.business.entities;

/**
 * クーポン対象店舗エンティティ
 */
public class CouponStoreEntity {

    private String CouponId = "";  // クーポンID
    private String StoreId = "";  // 店舗ID

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String value) {
        CouponId = value;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String value) {
        StoreId = value;
    }
}
