/*
 * Registers a member before each test, seeds Realm with news and coupons through store(), and then
 * checks what CouponUseCase and NewsUseCase select for display. shownCouponIds and shownNewsIds
 * keep the order the use cases return, so the assertions check order as well as membership. One
 * test runs AppStartTask over seeded data. The other fetches the server's news, adds local items
 * that should be filtered out, and follows the read flag across a refetch.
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
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.task.AppStartTask;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.Realm.CouponRealm;
import jp.syladex.sugitomo.data.storage.Realm.NewsRealm;

/**
 * The start-up contents job and what the lists then select: AppStartTask renews an expired token
 * and stores the server's coupons and news; coupons the server no longer sends are stopped; news
 * shows only what is inside its window, not stopped and listed, by priority.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsNewsTest {
    @Rule
    public final BackendRule mBackend = new BackendRule();

    /**
     * Milliseconds in a day, used as offsets from the current time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void register() throws Exception {
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(new BackendRule.Result()));
    }

    /**
     * Writes both rows in one transaction; either argument may be null to skip it; closes the
     * Realm instance it opened.
     */
    private static void store(NewsEntity news, CouponEntity coupon) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (news != null) {
            realm.insertOrUpdate(new NewsRealm(news));
        }
        if (coupon != null) {
            realm.insertOrUpdate(new CouponRealm(coupon));
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Dates are relative to now; for example, news("N901", DAY, 2 * DAY, 0, 1) starts tomorrow and
     * ends in two days, is not stopped and is listed.
     */
    private static NewsEntity news(String id, long startOffset, long endOffset, int stop, int showList) {
        NewsEntity news = new NewsEntity();
        news.setNewsId(id);
        news.setReleaseStartDate(new Date(System.currentTimeMillis() + startOffset));
        news.setReleaseEndDate(new Date(System.currentTimeMillis() + endOffset));
        news.setReleaseStop(stop);
        news.setShowList(showList);
        return news;
    }

    /**
     * Coupons shown at this moment, with no genre filter and the Recommended sort.
     */
    private static List<String> shownCouponIds() {
        List<String> ids = new ArrayList<>();
        for (CouponEntity coupon : new CouponUseCase().getShowCouponList(new Date(),
                CouponEntity.CouponGenreEnum.NoGenre, CouponEntity.CouponSortEnum.Recommended)) {
            ids.add(coupon.getCouponId());
        }
        return ids;
    }

    private static List<String> shownNewsIds() {
        List<String> ids = new ArrayList<>();
        for (NewsEntity news : new NewsUseCase().getShowNewsList()) {
            ids.add(news.getNewsId());
        }
        return ids;
    }

    @Test
    public void appStartRenewsTheTokenAndReplacesTheContents() throws Exception {
        CouponEntity old = new CouponEntity();
        old.setCouponId("X001");
        old.setReleaseStartDate(new Date(System.currentTimeMillis() - DAY));
        old.setReleaseEndDate(new Date(System.currentTimeMillis() + DAY));
        old.setUseEndDate(new Date(System.currentTimeMillis() + DAY));
        // N900 and X001 are both inside their windows, so both show before start-up.
        store(news("N900", -DAY, DAY, 0, 1), old);
        assertEquals(List.of("X001"), shownCouponIds());
        // Forces AppStartTask to renew the token before it can fetch.
        mBackend.server().getBackend().expireAccessTokens();

        ResultCodeEnum[] started = new ResultCodeEnum[1];
        BackendRule.execute(new AppStartTask(resultCode -> started[0] = resultCode));
        assertEquals(ResultCodeEnum.SUCCESS, started[0]);

        // X001 is no longer sent, so it is stopped
        assertEquals(List.of("C003", "C001", "C002"), shownCouponIds());
        // news by priority; N900 is no longer sent, so it is gone
        assertEquals(List.of("N003", "N002", "N001"), shownNewsIds());
        // New news from the server turns the news footer badge on.
        assertEquals(PreferenceData.badgeIconEnum.Show, PreferenceData.getFooterBadgeNews());
    }

    @Test
    public void newsListKeepsTheWindowAndWhatWasRead() throws Exception {
        BackendRule.Result fetched = new BackendRule.Result();
        // Fetches the server's news first so that N001 to N003 are stored.
        BackendRule.execute(new NewsUseCase().getTaskNewsListGet(fetched));
        assertEquals(ResultCodeEnum.SUCCESS, fetched.code);
        store(news("N901", DAY, 2 * DAY, 0, 1), null);      // not yet released
        store(news("N902", -2 * DAY, -DAY, 0, 1), null);    // ended
        store(news("N903", -DAY, DAY, 1, 1), null);         // stopped
        store(news("N904", -DAY, DAY, 0, 0), null);         // not listed
        // None of the four seeded items shows; only the server's news remains, in priority order.
        assertEquals(List.of("N003", "N002", "N001"), shownNewsIds());

        NewsUseCase nuc = new NewsUseCase();
        // Marks N002 as read locally before the full refetch.
        nuc.updateDetailShowFlg("N002", NewsEntity.DetailShowFlgEnum.AlreadyShowed);
        PreferenceData.setNewsListGetLastDate("");   // fetch everything again
        BackendRule.execute(nuc.getTaskNewsListGet(fetched));
        // The read flag survives the refetch: 1 for the item marked read, 0 for the one left
        // unread.
        assertEquals(Integer.valueOf(1), nuc.getNewsEntityById("N002").getDetailShowFlg());
        assertEquals(Integer.valueOf(0), nuc.getNewsEntityById("N001").getDetailShowFlg());
        // NEW while unread and released within 7 days
        assertFalse(nuc.isShowNewIcon(nuc.getNewsEntityById("N001")));
        // N903 was released yesterday and is unread, so it gets the icon even though it is
        // stopped.
        assertTrue(nuc.isShowNewIcon(nuc.getNewsEntityById("N903")));
        nuc.updateDetailShowFlg("N903", NewsEntity.DetailShowFlgEnum.AlreadyShowed);
        // Marking it read removes the icon.
        assertFalse(nuc.isShowNewIcon(nuc.getNewsEntityById("N903")));
    }
}
