/*
 * Converts news-to-store link data: stored NewsStoreRealm rows become NewsStoreEntity objects, and
 * a news entity's store ID list is expanded into link rows for storage.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.entities.NewsStoreEntity;
import jp.syladex.sugitomo.data.storage.Realm.NewsStoreRealm;

/**
 * お知らせと店舗の紐付け情報を操作する上で必要なRequestModel、Realm等からの変換を担う
 *
 */
public class NewsStoreEntityTransfer {


    public static NewsStoreEntity realmToEntity(NewsStoreRealm newsStoreRealm) {
        NewsStoreEntity newsStoreEntity = new NewsStoreEntity();

        newsStoreEntity.setNewsId(newsStoreRealm.getNewsId());
        newsStoreEntity.setStoreId(newsStoreRealm.getStoreId());

        return newsStoreEntity;
    }

    /**
     *  お知らせEntityの店舗IDリストから、取扱店舗Realmのリストに変換する
     *
     * @param newsEntity 変換元のEntity
     * @return 取扱店舗のRealmリスト
     */
    public static List<NewsStoreRealm> realmListFromNewsEntity(NewsEntity newsEntity) {

        // Creates one row per store ID, each with the news ID. IDs [A, B] on news N give rows (N,
        // A) and (N, B); duplicates are kept, and an empty list yields no rows.
        List<NewsStoreRealm> newsStoreRealmList = new ArrayList<>();

        for (String storeId : newsEntity.getStoreIdList()) {
            NewsStoreRealm newsRealm = new NewsStoreRealm();
            newsRealm.setNewsId(newsEntity.getNewsId());
            newsRealm.setStoreId(storeId);
            newsStoreRealmList.add(newsRealm);
        }

        return newsStoreRealmList;
    }
}
