/*
 * Starts MainActivity with a registered member under Robolectric and drives news browsing, push
 * intents and the debug screen. Test news is written straight into Realm by store, and count reads
 * the size of a table. RecyclerView contents are read by binding every adapter position into a
 * fresh holder, so rows that are not laid out are read as well, and newsItem walks the view tree
 * for a shown news tile by title. A push is simulated as a MainActivity intent carrying a
 * "pushData" bundle, and below names the back stack entry a pushed screen sits on. Effects on the
 * server are checked through the rule's backend.
 */
package jp.syladex.sugitomo.presenter;

import static jp.syladex.sugitomo.presenter.AppDriver.screen;
import static jp.syladex.sugitomo.presenter.CouponJobsTest.startRegistered;
import static jp.syladex.sugitomo.presenter.CouponJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.Setting;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;
import jp.syladex.sugitomo.data.storage.Realm.CouponRealm;
import jp.syladex.sugitomo.data.storage.Realm.NewsRealm;
import jp.syladex.sugitomo.presenter.activities.MainActivity;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponDetailFragment;
import jp.syladex.sugitomo.presenter.fragment.debug.DebugFragment;
import jp.syladex.sugitomo.presenter.fragment.news.NewsDetailFragment;
import jp.syladex.sugitomo.presenter.fragment.news.NewsListFragment;
import jp.syladex.sugitomo.presenter.fragment.news.NewsMainFragment;
import jp.syladex.sugitomo.presenter.fragment.top.TopFragment;

/**
 * News, push and debug jobs from MainActivity's start with a registered member, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPushDebugJobsTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, used to put release windows one day around now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public BackendRule mBackend = new BackendRule();

    /**
     * The news is current at creation: released from one day ago to one day ahead, not stopped,
     * shown in the list and in the app. The id doubles as its title.
     */
    private static NewsEntity news(String id, NewsEntity.NewsGenreEnum genre, int priority) {
        NewsEntity news = new NewsEntity();
        news.setNewsId(id);
        news.setTitle(id);
        news.setNewsGenre(genre);
        news.setPriority(priority);
        news.setReleaseStartDate(new Date(System.currentTimeMillis() - DAY));
        news.setReleaseEndDate(new Date(System.currentTimeMillis() + DAY));
        news.setReleaseStop(NewsEntity.ReleaseStopEnum.NotStop.getValue());
        news.setShowList(NewsEntity.ShowListEnum.Show.getValue());
        news.setShowApplication(NewsEntity.ShowApplicationEnum.AppShow.getValue());
        return news;
    }

    /**
     * All rows go in one transaction and the instance is closed after the commit; insertOrUpdate
     * writes over a stored row with the same primary key instead of failing on it.
     */
    private static void store(List<NewsEntity> newsList) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (NewsEntity news : newsList) {
            realm.insertOrUpdate(new NewsRealm(news));
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Counts every row of the Realm class, then closes the instance it opened.
     */
    private static long count(Class<? extends io.realm.RealmObject> table) {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(table).findAll().size();
        realm.close();
        return count;
    }

    /** The items that a list holds, each bound as the list binds it. */
    private static List<View> items(RecyclerView list) {
        // Each position is bound into a new holder of its own view type rather than read from the
        // list's children, so the result has one view per adapter item, on screen or not.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            items.add(holder.itemView);
        }
        return items;
    }

    private static List<String> texts(List<View> items, int textId) {
        List<String> texts = new ArrayList<>();
        for (View item : items) {
            TextView text = item.findViewById(textId);
            // Items without this text view, such as those of another view type, are skipped, so
            // the result can be shorter than the item list.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The shown news item with this title on the main news screen (its tap area). */
    private static View newsItem(View root, String title) {
        // Depth-first search. A tile whose title matches returns its click layout; a tile with
        // another title returns null without searching inside it, so the search moves on to the
        // next sibling.
        if (root.getId() == R.id.news_archive_item_base_layout) {
            TextView text = root.findViewById(R.id.news_archive_item_title_txt);
            return title.equals(text.getText().toString()) ? root.findViewById(R.id.news_archive_item_click_layout) : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = newsItem(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void browseNewsBySectionsAndInTheGrid() throws Exception {
        MainActivity activity = startRegistered();
        // Adds a pickup, a featured item and nine plain news M10 to M18 with priorities 110 to
        // 118.
        List<NewsEntity> more = new ArrayList<>();
        more.add(news("PICKUP", NewsEntity.NewsGenreEnum.PickUp, 2));
        more.add(news("FEATURED", NewsEntity.NewsGenreEnum.Featured, 3));
        for (int i = 10; i < 19; i++) {
            more.add(news("M" + i, NewsEntity.NewsGenreEnum.News, 100 + i));
        }
        store(more);
        // The footer news badge shows before the news screen is opened and is hidden once it is.
        assertEquals(PreferenceData.badgeIconEnum.Show, PreferenceData.getFooterBadgeNews());

        tap(activity.findViewById(R.id.top_news_btn));

        assertTrue(screen(activity) instanceof NewsMainFragment);
        assertEquals(PreferenceData.badgeIconEnum.Hide, PreferenceData.getFooterBadgeNews());
        RecyclerView sections = activity.findViewById(R.id.news_all_list_recycler_view);
        assertEquals(List.of("ピックアップ", "注目商品", "キャンペーン", "お役立ち情報"),
                texts(items(sections), R.id.news_vertical_title));

        // web news opens the browser and counts as read
        sections.scrollToPosition(3);
        // Scrolling to the fourth section and settling lays out its tiles, so newsItem can find
        // them in the window's views.
        AppDriver.settle();
        tap(newsItem(activity.getWindow().getDecorView(), "駅前店 改装のお知らせ"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // The web news N003 opens its page under Setting.getContentsUrl() in the browser and is
        // marked as already shown.
        assertEquals(Setting.getContentsUrl() + "/news/N003.html", browser.getStringExtra("url"));
        assertEquals((int) NewsEntity.DetailShowFlgEnum.AlreadyShowed.getValue(),
                (int) new NewsUseCase().getNewsEntityById("N003").getDetailShowFlg());

        // "more": the grid of all news, 11 first and the rest when scrolled to the end
        View moreButton = items(activity.<RecyclerView>findViewById(R.id.news_all_list_recycler_view)).get(4)
                .findViewById(R.id.news_vertical_more_btn);
        // The button is taken from the fifth bound item of the section list.
        tap(moreButton);
        assertTrue(screen(activity) instanceof NewsListFragment);
        RecyclerView grid = activity.findViewById(R.id.news_list_recycler_view);
        List<String> titles = texts(items(grid), R.id.news_list_item_title_txt);
        // The grid first binds 11 titles, headed by the web news tapped above.
        assertEquals(11, titles.size());
        assertEquals("駅前店 改装のお知らせ", titles.get(0));
        // Two large scrolls, each settled, load the remaining titles, giving 14.
        grid.scrollBy(0, 1_000_000);
        AppDriver.settle();
        grid.scrollBy(0, 1_000_000);
        AppDriver.settle();
        assertEquals(14, texts(items(grid), R.id.news_list_item_title_txt).size());
    }

    @Test
    public void leavingTheNewsWhileTheyReloadShowsTheNextScreen() throws Exception {
        MainActivity activity = startRegistered();
        tap(activity.findViewById(R.id.top_news_btn));
        // The reload's answer is still pending when the debug screen is requested; once pending
        // transactions run and the looper settles, the debug screen must be on top and not
        // replaced by the reloaded news.
        EventUtil.clearClickable();
        activity.findViewById(R.id.navi_ui_btn3).performClick();   // reload, answered later
        activity.onContentMainAction(EnumInfo.ChangeFragmentEnum.Debug);
        activity.getSupportFragmentManager().executePendingTransactions();
        AppDriver.settle();
        assertTrue(screen(activity) instanceof DebugFragment);
    }

    @Test
    public void newsDetailLinksToItsCoupon() throws Exception {
        MainActivity activity = startRegistered();
        tap(activity.findViewById(R.id.top_news_btn));
        // Opening the N001 tile shows its detail and marks it already shown; its coupon link then
        // opens that coupon's detail.
        tap(newsItem(activity.getWindow().getDecorView(), "春の健康フェア"));

        assertTrue(screen(activity) instanceof NewsDetailFragment);
        assertEquals("全店で健康フェアを開催します。", ((TextView) activity.findViewById(R.id.news_detail_summary)).getText().toString());
        assertEquals((int) NewsEntity.DetailShowFlgEnum.AlreadyShowed.getValue(),
                (int) new NewsUseCase().getNewsEntityById("N001").getDetailShowFlg());
        tap(activity.findViewById(R.id.news_detail_coupon));
        assertTrue(screen(activity) instanceof CouponDetailFragment);
        assertEquals("野菜ジュース 50円引き", ((TextView) activity.findViewById(R.id.coupon_detail_tab01_title)).getText().toString());
    }

    /**
     * Builds the intent a tapped push notification delivers: push id, subject, contents type and
     * contents id in a "pushData" bundle. The tests pair type "1" with coupon ids and "2" with
     * news ids; CLEAR_TOP with SINGLE_TOP lets a running MainActivity receive it as a new intent.
     */
    private static Intent push(String pushId, String type, String contentId) {
        Bundle pushData = new Bundle();
        pushData.putString("pmPushId", pushId);
        pushData.putString("subject", "subject " + pushId);
        pushData.putString("pmContentsType", type);
        pushData.putString("pmContentsId", contentId);
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("pushData", pushData);
    }

    @Test
    public void pushOpensTheCouponOrNewsItNamesAndIsReported() throws Exception {
        // Registering once and finishing leaves a member in storage; resetting TemporaryStorage
        // then stands for a new process started by the push.
        startRegistered().finish();
        // the app started by a coupon push
        TemporaryStorage.getInstance().initializeValue();
        ActivityController<MainActivity> app = AppDriver.launch(push("P1", "1", "C002"));
        MainActivity activity = app.get();
        // A start by a coupon push shows the coupon detail over the coupon list.
        assertTrue(screen(activity) instanceof CouponDetailFragment);
        assertEquals("野菜ジュース 50円引き", ((TextView) activity.findViewById(R.id.coupon_detail_tab01_title)).getText().toString());
        assertEquals("CouponList", below(activity));

        // a news push while the app runs
        // (the notification is tapped: the app pauses, gets the intent and resumes)
        app.pause().newIntent(push("P2", "2", "N002")).resume();
        AppDriver.settle();
        // The news push opens its detail over the news main screen.
        assertTrue(screen(activity) instanceof NewsDetailFragment);
        assertEquals("花粉の季節の過ごし方", ((TextView) activity.findViewById(R.id.news_detail_title)).getText().toString());
        assertEquals("NewsMain", below(activity));

        String memberId = new MemberUseCase().getMember().getMemberId();
        // Both pushes were reported as opened for this member, in the order they arrived.
        assertEquals(List.of("P1", "P2"), new ArrayList<>(mBackend.server().getBackend().openedPushIds(memberId)));
    }

    @Test
    public void pushInTheSessionOfTheRegistrationOpensItsCouponOnce() throws Exception {
        // registered through the screens (skip, agree, new use): the start-up process runs at the push
        TemporaryStorage.getInstance().initializeValue();
        // Grants storage permission before the launch; the three taps register a new member
        // through the screens and end on the top screen.
        AppDriver.grantStoragePermission();
        ActivityController<MainActivity> app = AppDriver.launch();
        MainActivity activity = app.get();
        MemberJobsTest.click(activity, R.id.footer_button);
        MemberJobsTest.click(activity, R.id.footer_button);
        MemberJobsTest.click(activity, R.id.new_use_button);
        assertTrue(screen(activity) instanceof TopFragment);

        // the push's Top is shown while the start-up process still waits for the server
        synchronized (mBackend.server().getBackend()) {
            // While the test holds the backend's monitor, server work that synchronizes on it
            // waits, so the push is handled and the main looper drained before start-up gets its
            // answer.
            app.pause().newIntent(push("P3", "1", "C002")).resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppDriver.settle();
        // After the monitor is released, the coupon opens once: it sits over the coupon list and
        // only P3 is reported.
        assertTrue(screen(activity) instanceof CouponDetailFragment);
        assertEquals("CouponList", below(activity));
        String memberId = new MemberUseCase().getMember().getMemberId();
        assertEquals(List.of("P3"), new ArrayList<>(mBackend.server().getBackend().openedPushIds(memberId)));
    }

    /** The screen under the one shown (the back stack's entry below the top). */
    private static String below(MainActivity activity) {
        // Reads the entry second from the top of the back stack; with fewer than two entries
        // getBackStackEntryAt throws.
        FragmentManager manager = activity.getSupportFragmentManager();
        return manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 2).getName();
    }

    @Test
    public void debugScreenInsertsAndWipesContentsPostsPushAndRegistersMember() throws Exception {
        MainActivity activity = startRegistered();
        activity.onContentMainAction(EnumInfo.ChangeFragmentEnum.Debug);
        AppDriver.settle();
        assertTrue(screen(activity) instanceof DebugFragment);

        long news = count(NewsRealm.class);
        tap(activity.findViewById(R.id.debug_insert100_news_btn));
        // Insert adds exactly 100 rows to whatever news was stored; delete leaves none.
        assertEquals(news + 100, count(NewsRealm.class));
        tap(activity.findViewById(R.id.debug_delete_news_btn));
        assertEquals(0, count(NewsRealm.class));
        tap(activity.findViewById(R.id.debug_insert100_coupon_btn));
        assertEquals(200 + 3, count(CouponRealm.class));
        tap(activity.findViewById(R.id.debug_delete_coupon_btn));
        assertEquals(0, count(CouponRealm.class));
        // Deleting coupons also clears the date of the last coupon fetch.
        assertEquals("", PreferenceData.getCouponListGetLastDate());

        // After the news list is rebuilt, the news push button posts one notification whose
        // content intent carries contents type "2".
        tap(activity.findViewById(R.id.debug_make_new_news_list_btn));
        tap(activity.findViewById(R.id.debug_send_news_push_btn));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("2", open.getBundleExtra("pushData").getString("pmContentsType"));

        // The register button leaves the member holding the card id asserted here.
        tap(activity.findViewById(R.id.debug_member_regist_btn));
        assertEquals("2560255200207", new MemberUseCase().getMember().getDigitalMemberCardId());
    }
}
