/*
 * Converts favorite-store lists between the API holder, entities, storage rows and search results,
 * keeping a priority number on each store. Priority is rebuilt from list position, starting at 1,
 * both when reading from the API and when writing to storage, so list order is what ranks
 * favorites. Reading back from storage or from search results keeps the priority each item already
 * has.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.FavoriteStoreEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.RequestModel.FavoriteStoreRequestModel;
import jp.syladex.sugitomo.data.storage.Realm.FavoriteStoreRealm;

/**
 * お気に入り店舗情報のEntityを操作する上で必要なRequestModel、Realm等からの変換を担う
 *
 */
public class FavoriteStoreEntityTransfer {




    /**
     * Numbers stores from 1 in the order the API lists them: store IDs [X, Y, Z] become entities
     * with priorities 1, 2 and 3.
     */
    public static List<FavoriteStoreEntity> requestModelToEntityList(FavoriteStoreRequestModel.FavoriteStoreHolder holder) {

        List<FavoriteStoreEntity> entityList = new ArrayList<>();

        int i = 1;
        for (String storeId : holder.getSearchShopList()) {
            entityList.add(requestModelToEntity(i, storeId));
            i++;
        }

        return entityList;
    }

    /**
     * Pairs one store ID with its position-based priority.
     */
    private static FavoriteStoreEntity requestModelToEntity(Integer i, String storeId) {
        FavoriteStoreEntity entity = new FavoriteStoreEntity();
        entity.setPriority(i);
        entity.setStoreId(storeId);
        return entity;
    }

    public static FavoriteStoreRealm entityToRealm(FavoriteStoreEntity entity) {
        FavoriteStoreRealm realm = new FavoriteStoreRealm();

        realm.setPriority(entity.getPriority());
        realm.setStoreId(entity.getStoreId());

        return realm;
    }

    /**
     * EntityリストからRealmを取り出してリストに再度詰めて返す。
     *
     * @param entityList 変換元のEntityリスト
     * @return Realmリスト
     */
    public static List<FavoriteStoreRealm> entityToRealmList(List<FavoriteStoreEntity> entityList) {

        List<FavoriteStoreRealm> favoriteStoreRealmList = new ArrayList<>();

        // Priorities are renumbered from list order and written onto the given entities before
        // they are copied, so the caller's entities change too. For example, entities with
        // priorities 5 and 2, in that order, are stored as 1 and 2.
        int i=1;
        for (FavoriteStoreEntity entity :
                entityList) {
            entity.setPriority(i);
            favoriteStoreRealmList.add(entityToRealm(entity));
            i++;
        }

        return favoriteStoreRealmList;
    }

    public static List<FavoriteStoreEntity> fromRealmToEntity(List<FavoriteStoreRealm> realmList){

        List<FavoriteStoreEntity> entityList = new ArrayList<>();

        // A null list or a null element throws NullPointerException, which is caught and printed.
        // The entities built before that point are returned, so a null list gives an empty result.
        try {
            for (FavoriteStoreRealm realm : realmList) {
                FavoriteStoreEntity entity = new FavoriteStoreEntity();
                entity.setStoreId(realm.getStoreId());
                entity.setPriority(realm.getPriority());
                entityList.add(entity);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return entityList;
    }

    public static List<FavoriteStoreEntity> SearchShopToEntity(List<SearchShopEntity> searchShopList){

        List<FavoriteStoreEntity> favoriteStoreEntityList = new ArrayList<>();

        // A null or empty search list gives an empty favorites list. Otherwise each search
        // result's store ID and priority are copied as they are, without renumbering.
        if (searchShopList != null) {
            if (searchShopList.size() != 0) {
                for (SearchShopEntity shopEntity : searchShopList) {
                    LogUtil.debugLog("SearchShopToEntity");
                    FavoriteStoreEntity entity = new FavoriteStoreEntity();
                    entity.setStoreId(shopEntity.getStoreId());
                    entity.setPriority(shopEntity.getPriority());
                    favoriteStoreEntityList.add(entity);
                }
            }
        }
        return favoriteStoreEntityList;
    }

}
