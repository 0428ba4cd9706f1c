/*
 * Manages the favorite stores. Their order is held in FavoriteStoreRealm rows read back sorted by
 * Priority, and store details are held in StoreRealm rows. getAllFavoriteStoreList is the single
 * read path that the filtered list and the ID list build on. The update API task sends the IDs
 * comma-joined. On success the whole favorite table is replaced by the list the server returns,
 * and for the store-detail overload the shown store's details are saved too. Detail lists are
 * built by looking up each favorite's StoreId in StoreRealm, in favorite order.
 */
package jp.syladex.sugitomo.business.usecases;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.FavoriteStoreEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.entities.transfer.FavoriteStoreEntityTransfer;
import jp.syladex.sugitomo.business.entities.transfer.SearchShopEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerStore;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.FavoriteStoreListGetTask;
import jp.syladex.sugitomo.data.API.Request.StoreGetTask;
import jp.syladex.sugitomo.data.storage.Realm.FavoriteStoreRealm;
import jp.syladex.sugitomo.data.storage.Realm.StoreRealm;

/**
 * 【概要】 お気に入り店舗のユースケース
 * お気に入りの並び順は FavoriteStoreRealm（Priority 1..n）、店舗の情報は StoreRealm に保存する。
 */
public class FavoriteStoreUseCase {

    /**
     * 【概要】 お気に入り店舗を並び順（Priorityの昇順）で取得する
     */
    public List<FavoriteStoreEntity> getAllFavoriteStoreList() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<FavoriteStoreRealm> results = realm.where(FavoriteStoreRealm.class)
                .sort("Priority", Sort.ASCENDING)
                .findAll();
        // Results are converted to entities before the Realm is closed, because managed Realm
        // objects cannot be read once their instance is closed.
        List<FavoriteStoreEntity> list = FavoriteStoreEntityTransfer.fromRealmToEntity(results);
        realm.close();
        return list;
    }

    /**
     * 【概要】 指定の店舗を除いたお気に入り店舗を並び順で取得する
     */
    public List<FavoriteStoreEntity> getNotMatchAllFavoriteStoreList(String storeId) {
        List<FavoriteStoreEntity> list = new ArrayList<>();
        // The source list is already in Priority order, so the filtered list keeps that order.
        for (FavoriteStoreEntity entity : getAllFavoriteStoreList()) {
            if (!entity.getStoreId().equals(storeId)) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * 【概要】 お気に入り店舗のIDを並び順で取得する（呼び出し元が要素を消費できる可変のリスト）
     */
    public List<String> getFavoriteStoreIdList() {
        List<String> list = new ArrayList<>();
        for (FavoriteStoreEntity entity : getAllFavoriteStoreList()) {
            list.add(entity.getStoreId());
        }
        return list;
    }

    public boolean existFavoriteStoreWithTargetStoreId(String storeId) {
        Realm realm = Realm.getDefaultInstance();
        // Only existence is checked; any FavoriteStoreRealm row with this StoreId counts.
        boolean exist = realm.where(FavoriteStoreRealm.class).equalTo("StoreId", storeId).findFirst() != null;
        realm.close();
        return exist;
    }

    /**
     * 【概要】 お気に入り店舗更新API
     * 並び順どおりの店舗IDをすべて送る。成功時はサーバーが返した並び順で保存し直す。
     */
    public FavoriteStoreListGetTask getTaskFavoriteStore(List<FavoriteStoreEntity> favoriteStoreList, UseCaseCallbackListener listener) {
        // Passing a null shop entity makes the success handler rewrite only the favorite list.
        return getTaskFavoriteStore(favoriteStoreList, null, listener);
    }

    /**
     * 【概要】 お気に入り店舗更新API（店舗詳細からの追加・削除）。成功時はその店舗の情報も保存する
     */
    public FavoriteStoreListGetTask getTaskFavoriteStore(List<FavoriteStoreEntity> favoriteStoreList, SearchShopEntity searchShopEntity, UseCaseCallbackListener listener) {
        StringBuilder storeIdList = new StringBuilder();
        // Joins IDs with a comma only between items, e.g. stores A, B, C give "A,B,C". An empty
        // list sends an empty string.
        for (FavoriteStoreEntity entity : favoriteStoreList) {
            if (storeIdList.length() > 0) {
                storeIdList.append(',');
            }
            storeIdList.append(entity.getStoreId());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("storeIdList", storeIdList.toString());

        // The access token is read when the task is built, not when it runs.
        return new FavoriteStoreListGetTask(new MemberUseCase().getAccessToken(), params, favoriteStores -> {
            LogUtil.debugLog("FavoriteStoreListGetTask_SUCCESS");
            // The list saved is the one in the server's answer, not the list that was sent.
            registFavoriteStoreListFromFavoriteStoreEntityList(favoriteStores);
            if (searchShopEntity != null) {
                registStore(searchShopEntity);
            }
        }, listener);
    }

    /**
     * 【概要】 お気に入り店舗をリストの順（Priority 1..n）で保存し直す
     */
    public void registFavoriteStoreListFromFavoriteStoreEntityList(List<FavoriteStoreEntity> favoriteStoreList) {
        // Conversion happens before the transaction opens, so a conversion error leaves the stored
        // list untouched.
        List<FavoriteStoreRealm> realmList = FavoriteStoreEntityTransfer.entityToRealmList(favoriteStoreList);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // Every favorite row is deleted before the new ones are inserted, so stores missing
            // from the new list disappear. Because the delete and the inserts share one
            // transaction, cancelTransaction on an error restores the old list.
            realm.delete(FavoriteStoreRealm.class);
            for (FavoriteStoreRealm favoriteStoreRealm : realmList) {
                realm.insertOrUpdate(favoriteStoreRealm);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_registFavoriteStoreListFromFavoriteStoreEntityList");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * 【概要】 店舗の情報を保存する
     */
    public void registStore(SearchShopEntity searchShopEntity) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // A failing write is cancelled and only logged, so the caller is not told that the
            // store was not saved.
            realm.insertOrUpdate(SearchShopEntityTransfer.EntityToRealm(searchShopEntity));
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_registStore");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * 【概要】 店舗情報取得API。成功時は店舗の情報を保存する（お気に入り一覧は保存した情報から作る）
     */
    public StoreGetTask getTaskStoreByStoreId(String storeId, UseCaseCallBackListenerStore listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("storeId", storeId);
        // The success handler only saves the store. The favorite detail list later reads these
        // saved rows through getAllFavoriteStoreDetailList.
        return new StoreGetTask(new MemberUseCase().getAccessToken(), params, searchShopEntity -> registStore(searchShopEntity), listener);
    }

    /**
     * 【概要】 お気に入り店舗の順に、保存している店舗の情報を取得する（情報の無い店舗は除く）
     */
    public List<SearchShopEntity> getAllFavoriteStoreDetailList(List<FavoriteStoreEntity> favoriteStoreList) {
        List<SearchShopEntity> list = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // Runs one query per favorite and keeps the favorites' order. Example: favorites A, B, C
        // with only A and C saved give [A, C].
        for (FavoriteStoreEntity entity : favoriteStoreList) {
            StoreRealm storeRealm = realm.where(StoreRealm.class).equalTo("StoreId", entity.getStoreId()).findFirst();
            if (storeRealm != null) {
                list.add(SearchShopEntityTransfer.RealmToEntity(storeRealm));
            }
        }
        realm.close();
        return list;
    }

    /**
     * 【概要】 指定日時に店舗が営業しているか
     * 開店日（無ければ制限なし）以後で、閉店日（無ければ制限なし）より前なら営業中。
     */
    public boolean isOpenStore(SearchShopEntity searchShopEntity, Date date) {
        // A store with neither an open date nor a close date counts as open at any date, because
        // both checks are skipped.
        if (searchShopEntity.getOpenDate() != null && DateUtil.A_Under_B(date, searchShopEntity.getOpenDate())) {
            return false;
        }
        return searchShopEntity.getCloseDate() == null || DateUtil.A_Under_B(date, searchShopEntity.getCloseDate());
    }
}
