/*
 * Registers a member before each test, then uses the store use cases through BackendRule. The
 * favourites test sets a list, puts the searched store in front of it, and checks which stores
 * have details stored before and after a fetch by id. The search test sorts results first from the
 * search location and then from a second point, and checks the distance text. Search results
 * gather in mFound through mSearchListener, which both tests share.
 */
package jp.syladex.sugitomo.business.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.FavoriteStoreEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerSearchShop;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerStore;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

/**
 * Favourite stores keep the order the member gave (adding puts a store first) and the stores'
 * details for the list; search results are sorted by the distance from where the member stands.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreUseCaseTest {
    @Rule
    public final BackendRule mBackend = new BackendRule();

    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty list.
     */
    private final List<SearchShopEntity> mFound = new ArrayList<>();

    /**
     * Appends every successful search result; errors are ignored, so a failed search leaves mFound
     * empty and get(0) fails.
     */
    private final UseCaseCallBackListenerSearchShop mSearchListener = new UseCaseCallBackListenerSearchShop() {
        @Override
        public void onSuccess(List<SearchShopEntity> list) {
            mFound.addAll(list);
        }

        @Override
        public void onError(ResultCodeEnum resultCode) {
        }
    };

    @Before
    public void register() throws Exception {
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(new BackendRule.Result()));
    }

    private static List<String> ids(List<SearchShopEntity> stores) {
        List<String> ids = new ArrayList<>();
        for (SearchShopEntity store : stores) {
            ids.add(store.getStoreId());
        }
        return ids;
    }

    @Test
    public void favouritesKeepTheMembersOrder() throws Exception {
        FavoriteStoreUseCase fsuc = new FavoriteStoreUseCase();
        // The first keyword result is taken as the store to add; the order checked below shows it
        // is S002.
        BackendRule.execute(new SearchShopUseCase().getTaskSearchShopListByKeyword("栄", mSearchListener));
        SearchShopEntity sakae = mFound.get(0);
        List<FavoriteStoreEntity> favourites = new ArrayList<>();
        for (String storeId : List.of("S003", "S001")) {
            FavoriteStoreEntity entity = new FavoriteStoreEntity();
            entity.setStoreId(storeId);
            favourites.add(entity);
        }
        // Stores S003 then S001 as the starting favourites.
        BackendRule.execute(fsuc.getTaskFavoriteStore(favourites, new BackendRule.Result()));

        // adding from the store detail: the new store goes first
        FavoriteStoreEntity added = new FavoriteStoreEntity();
        added.setStoreId(sakae.getStoreId());
        List<FavoriteStoreEntity> request = new ArrayList<>();
        request.add(added);
        // Puts the current favourites after the new store, keeping their order.
        request.addAll(fsuc.getAllFavoriteStoreList());
        BackendRule.Result result = new BackendRule.Result();
        // This overload also takes the added store's details.
        BackendRule.execute(fsuc.getTaskFavoriteStore(request, sakae, result));
        assertEquals(ResultCodeEnum.SUCCESS, result.code);
        assertEquals(List.of("S002", "S003", "S001"), fsuc.getFavoriteStoreIdList());
        assertTrue(fsuc.existFavoriteStoreWithTargetStoreId("S003"));
        // Lists the favourites without S003, keeping the order of the rest.
        assertEquals(List.of("S002", "S001"), idsOf(fsuc.getNotMatchAllFavoriteStoreList("S003")));

        // the list shows the stored details; a store fetched by id is stored too
        assertEquals(List.of("S002"), ids(fsuc.getAllFavoriteStoreDetailList(fsuc.getAllFavoriteStoreList())));
        BackendRule.execute(fsuc.getTaskStoreByStoreId("S001", new UseCaseCallBackListenerStore() {
            @Override
            public void onSuccess(SearchShopEntity searchShopEntity) {
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
            }
        }));
        // Fetching S001 by id stored its details, so it now appears after S002.
        assertEquals(List.of("S002", "S001"), ids(fsuc.getAllFavoriteStoreDetailList(fsuc.getAllFavoriteStoreList())));
        // getStoreList returns stores in the order of the ids asked for.
        assertEquals(List.of("S001", "S002"), ids(new SearchShopUseCase().getStoreList(new ArrayList<>(List.of("S001", "S002")))));
        assertFalse(fsuc.existFavoriteStoreWithTargetStoreId("S004"));
    }

    private static List<String> idsOf(List<FavoriteStoreEntity> favourites) {
        List<String> ids = new ArrayList<>();
        for (FavoriteStoreEntity favourite : favourites) {
            ids.add(favourite.getStoreId());
        }
        return ids;
    }

    @Test
    public void searchResultsSortByDistanceInMetres() throws Exception {
        // From the search point, S002 is nearest, then S001, then S003.
        BackendRule.execute(new SearchShopUseCase().getTaskSearchShopListByLocation(35.1683, 136.9080, mSearchListener));
        assertEquals(List.of("S002", "S001", "S003"), ids(mFound));

        // the member walked to the station: the station store is now nearest
        List<SearchShopEntity> sorted = new SearchShopUseCase().getSortedSearchResultEntityList(35.1705, 136.8815, mFound);
        assertEquals(List.of("S001", "S002", "S003"), ids(sorted));
        // The nearest store's distance is written as two or three digits in metres; the message
        // shows the actual text if it fails.
        assertTrue(sorted.get(0).getDistanceWithUnit(), sorted.get(0).getDistanceWithUnit().matches("\\d{2,3}m"));
        // The second store is about 2.4 km away and is shown in km with two digits after the
        // point.
        assertTrue(sorted.get(1).getDistanceWithUnit().matches("2\\.4\\dkm"));
        // The raw distance still grows along the sorted list.
        assertTrue(sorted.get(2).getDistance() > sorted.get(1).getDistance());
    }
}
