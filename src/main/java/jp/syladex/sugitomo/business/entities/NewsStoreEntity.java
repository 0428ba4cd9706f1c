/*
 * Pairs one news id with one store id. Both start as empty strings, and the setters store whatever
 * is passed, null included.
 */
package jp.syladex.sugitomo.business.entities;

public class NewsStoreEntity {
    private String NewsId = "";
    private String StoreId = "";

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
