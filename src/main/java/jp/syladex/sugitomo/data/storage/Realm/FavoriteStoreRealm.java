/*
 * Stores each favourite store as one Realm row, keyed by store ID so that a store appears at most
 * once, with an Integer priority that may be null.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * お気に入り店舗エンティティ(for Realm)
 * Realmではセットが組めないのでこれを使う
 */
public class FavoriteStoreRealm extends RealmObject {
    @PrimaryKey
    private String StoreId;
    private Integer Priority;


    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String StoreId) {
        this.StoreId = StoreId;
    }

    public Integer getPriority() {
        return Priority;
    }

    public void setPriority(Integer Priority) {
        this.Priority = Priority;
    }
}
