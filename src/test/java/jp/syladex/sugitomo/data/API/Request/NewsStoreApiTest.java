/*
 * Each test starts by registering a member with RegistEntryMemberTask, and the token it returns is
 * passed to every request task. Most calls run synchronously with callApiInSync and collect their
 * results through callbacks. The store search runs through BackendRule.execute instead; its
 * results are read from a UseCaseCallBackListenerSearchShop, so its lambda callback stays empty.
 */
package jp.syladex.sugitomo.data.API.Request;

import static jp.syladex.sugitomo.data.API.BackendRule.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.FavoriteStoreEntity;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerSearchShop;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * News and store calls against the backend stand-in: news since a date, store search by distance
 * and by keyword, one store, and favourite stores kept in order on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsStoreApiTest {
    @Rule
    public final BackendRule mBackend = new BackendRule();

    /**
     * Token of the member registered before the test; it stays null if registration fails, because
     * the callback then never runs.
     */
    private String mToken;

    @Before
    public void register() {
        String[] token = new String[1];
        new RegistEntryMemberTask(null, new HashMap<>(), (m, d, t) -> token[0] = t, null).callApiInSync();
        mToken = token[0];
    }

    @Test
    public void newsListThenNothingNewSinceItsProcessingDate() {
        List<NewsEntity> news = new ArrayList<>();
        String[] processingDate = new String[1];
        // An empty since asks for all news. The processing date returned with the list is sent
        // back as since on the second call, and nothing is newer than it.
        assertEquals(ResultCodeEnum.SUCCESS, new NewsListGetTask(mToken, params("since", ""), (list, date) -> {
            news.addAll(list);
            processingDate[0] = date;
        }, null).callApiInSync());
        assertEquals(3, news.size());
        assertEquals(NewsEntity.NewsGenreEnum.Campaign, news.get(0).getNewsGenre());
        assertEquals("春の健康フェア", news.get(0).getTitle());

        news.clear();
        assertEquals(ResultCodeEnum.SUCCESS, new NewsListGetTask(mToken, params("since", processingDate[0]),
                (list, date) -> news.addAll(list), null).callApiInSync());
        assertEquals(0, news.size());
    }

    @Test
    public void storesByDistanceAndKeywordAndAsFavourites() throws Exception {
        List<String> found = new ArrayList<>();
        // One listener serves all three searches, collecting store ids or the error code's name,
        // so successes and failures are compared as lists of strings.
        UseCaseCallBackListenerSearchShop listener = new UseCaseCallBackListenerSearchShop() {
            @Override
            public void onSuccess(List<SearchShopEntity> list) {
                for (SearchShopEntity store : list) {
                    found.add(store.getStoreId());
                }
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
                found.add(resultCode.name());
            }
        };
        // near Sakae: nearest first, the store 30 km away is out of range
        BackendRule.execute(new SearchShopListGetTask(mToken,
                params("latitude", "35.1683", "longitude", "136.9080"), list -> { }, listener));
        // Results come nearest first from the given point; S004 is missing here and is found below
        // only by keyword.
        assertEquals(List.of("S002", "S001", "S003"), found);
        found.clear();
        BackendRule.execute(new SearchShopListGetTask(mToken, params("keyword", "オカザキ"), list -> { }, listener));
        assertEquals(List.of("S004"), found);
        found.clear();
        // With neither coordinates nor keyword the server answers SP01_01_0001, so the list holds
        // that code's name in place of store ids.
        BackendRule.execute(new SearchShopListGetTask(mToken, params(), list -> { }, listener));
        assertEquals(List.of("SP01_01_0001"), found);

        SearchShopEntity[] store = new SearchShopEntity[1];
        assertEquals(ResultCodeEnum.SUCCESS,
                new StoreGetTask(mToken, params("storeId", "S003"), s -> store[0] = s, null).callApiInSync());
        assertEquals("金山店", store[0].getStoreName());
        // An unknown store id gives SP01_01_0011.
        assertEquals(ResultCodeEnum.SP01_01_0011,
                new StoreGetTask(mToken, params("storeId", "S999"), s -> { }, null).callApiInSync());

        List<FavoriteStoreEntity> favourites = new ArrayList<>();
        // storeIdList is comma-separated, and its order sets the priority: S003 comes first and
        // S001 second with priority 2.
        assertEquals(ResultCodeEnum.SUCCESS, new FavoriteStoreListGetTask(mToken,
                params("storeIdList", "S003,S001"), favourites::addAll, null).callApiInSync());
        assertEquals("S003", favourites.get(0).getStoreId());
        assertEquals(Integer.valueOf(2), favourites.get(1).getPriority());
        List<SearchShopEntity> kept = new ArrayList<>();
        // ViewUseHistoryTask returns the favourites in the same order with full store data,
        // latitude included.
        assertEquals(ResultCodeEnum.SUCCESS, new ViewUseHistoryTask(mToken, params(),
                (member, stores) -> kept.addAll(stores), null).callApiInSync());
        assertEquals("S003", kept.get(0).getStoreId());
        assertEquals("S001", kept.get(1).getStoreId());
        assertTrue(kept.get(1).getLatitude() > 35);
        // A list containing an unknown id is rejected with SP01_01_0012.
        assertEquals(ResultCodeEnum.SP01_01_0012, new FavoriteStoreListGetTask(mToken,
                params("storeIdList", "S999"), list -> { }, null).callApiInSync());
    }
}
