/*
 * Links a news item to a store by storing their two IDs as one row; with no primary key, the same
 * pair can be stored more than once.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;

/**
 * ニュース店舗エンティティ(for Realm)
 * Realmではセットが組めないのでこれを使う
 */
public class NewsStoreRealm extends RealmObject {
    private String NewsId;
    private String StoreId;

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }
}
