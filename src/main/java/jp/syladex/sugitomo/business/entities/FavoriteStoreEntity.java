/*
 * Pairs a store ID with a boxed ordering Priority; both start null, so a sort on Priority meets
 * null for any entry never given one.
 */
package jp.syladex.sugitomo.business.entities;

public class FavoriteStoreEntity {

    private String StoreId;  // 店舗ID
    private Integer Priority;  // 店舗並び替え順

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String value) {
        StoreId = value;
    }

    public Integer getPriority() {
        return Priority;
    }

    public void setPriority(Integer value) {
        Priority = value;
    }
}
