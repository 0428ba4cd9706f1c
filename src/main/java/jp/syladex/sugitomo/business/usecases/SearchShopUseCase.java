/*
 * Builds the shop-search and shop-detail API tasks, each with the member access token, and adds
 * local helpers: ordering results by distance from a point, reading saved stores from Realm in a
 * requested order, and checking for the Google Maps app. The success lambdas of the tasks only
 * log, so results reach the caller through the listener it passes in. The caller runs the returned
 * tasks.
 */
package jp.syladex.sugitomo.business.usecases;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.entities.transfer.SearchShopEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerSearchShop;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerStore;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.SearchShopListGetTask;
import jp.syladex.sugitomo.data.API.Request.StoreGetTask;
import jp.syladex.sugitomo.data.storage.Realm.StoreRealm;

/**
 * 【概要】 店舗検索のユースケース
 * 現在地・キーワードでの店舗検索API、店舗情報取得API、検索結果の距離順の並べ替え。
 */
public class SearchShopUseCase {

    // Googleマップアプリのパッケージ名
    private static final String GOOGLE_MAP_PACKAGE_NAME = "com.google.android.apps.maps";

    /**
     * 【概要】 現在地周辺の店舗検索API
     */
    public SearchShopListGetTask getTaskSearchShopListByLocation(double latitude, double longitude, UseCaseCallBackListenerSearchShop listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        return createSearchShopListGetTask(params, listener);
    }

    /**
     * 【概要】 キーワードでの店舗検索API
     */
    public SearchShopListGetTask getTaskSearchShopListByKeyword(String keyword, UseCaseCallBackListenerSearchShop listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        return createSearchShopListGetTask(params, listener);
    }

    /**
     * 【概要】 店舗情報取得API
     */
    public StoreGetTask getTaskStoreByStoreId(String storeId, UseCaseCallBackListenerStore listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("storeId", storeId);
        return new StoreGetTask(new MemberUseCase().getAccessToken(), params,
                searchShopEntity -> LogUtil.debugLog("StoreGetTask_SUCCESS"), listener);
    }

    /**
     * 【概要】 検索結果に指定地点からの距離（m）を設定し、近い順に並べたリストを返す
     */
    public List<SearchShopEntity> getSortedSearchResultEntityList(double latitude, double longitude, List<SearchShopEntity> searchShopEntityList) {
        // Copying keeps the caller's list order, but the entities themselves are shared, so
        // setDistance also changes the caller's objects.
        List<SearchShopEntity> sortedList = new ArrayList<>(searchShopEntityList);
        // One array is reused for every shop; distanceBetween writes the distance in metres into
        // results[0].
        float[] results = new float[1];
        for (SearchShopEntity entity : sortedList) {
            Location.distanceBetween(latitude, longitude, entity.getLatitude(), entity.getLongitude(), results);
            entity.setDistance(results[0]);
        }
        // Sorts ascending by distance. Collections.sort is stable, so shops at equal distance keep
        // their input order. Example: 850, 120 and 400 m become 120, 400, 850.
        Collections.sort(sortedList, (a, b) -> Double.compare(a.getDistance(), b.getDistance()));
        return sortedList;
    }

    /**
     * 【概要】 保存している店舗の情報を、指定のID順に取得する（情報の無い店舗は除く）
     */
    public List<SearchShopEntity> getStoreList(List<String> storeIdList) {
        List<SearchShopEntity> list = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // The output follows storeIdList, so a repeated id gives a repeated entry, and ids with no
        // saved store are dropped, which can make the result shorter.
        for (String storeId : storeIdList) {
            StoreRealm storeRealm = realm.where(StoreRealm.class).equalTo("StoreId", storeId).findFirst();
            if (storeRealm != null) {
                list.add(SearchShopEntityTransfer.RealmToEntity(storeRealm));
            }
        }
        // Each entity is built before close, because Realm objects cannot be read once their Realm
        // is closed.
        realm.close();
        return list;
    }

    /**
     * 【概要】 Googleマップアプリがインストールされているか
     */
    public boolean isGoogleMapAppInstalledCheck(Context context) {
        try {
            // Only whether the lookup throws matters; the returned info is ignored.
            context.getPackageManager().getApplicationInfo(GOOGLE_MAP_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The two search methods differ only in their params; the task, token and logging come from
     * here.
     */
    private SearchShopListGetTask createSearchShopListGetTask(HashMap<String, String> params, UseCaseCallBackListenerSearchShop listener) {
        return new SearchShopListGetTask(new MemberUseCase().getAccessToken(), params,
                searchShopEntityList -> LogUtil.debugLog("SearchShopListGetTask_SUCCESS"), listener);
    }
}
