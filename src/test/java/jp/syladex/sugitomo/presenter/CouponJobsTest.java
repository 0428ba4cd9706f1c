/*
 * Drives the coupon screens of MainActivity end to end under Robolectric, each test beginning with
 * startRegistered, which registers a member, marks them registered and agrees to the latest terms
 * before launching to Top. Extra coupons are written straight into Realm through coupon and store.
 * Lists are read back by binding every adapter position in rows and titles, while tap and rowOf
 * act on the laid-out list. The BackendRule field supplies the server. offline and online stop it
 * and start a replacement on the same port over the same Backend object, so server data survives,
 * and stopRestarted stops that replacement after each test.
 */
package jp.syladex.sugitomo.presenter;

import static jp.syladex.sugitomo.presenter.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.TankingMainEntity;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.SettingUseCase;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.Setting;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;
import jp.syladex.sugitomo.data.storage.Realm.CouponRealm;
import jp.syladex.sugitomo.data.storage.Realm.TankingMainRealm;
import jp.syladex.sugitomo.presenter.activities.MainActivity;
import jp.syladex.sugitomo.presenter.fragment.searchshop.SearchShopDetailFragment;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponDetailFragment;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponListFragment;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponUseFragment;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponTabListFragment;
import jp.syladex.sugitomo.presenter.fragment.top.TopFragment;

/**
 * Coupon jobs from MainActivity's start with a registered member, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
    /**
     * Milliseconds in one day, 86,400,000. Offsets such as 30 * DAY (2,592,000,000) exceed the int
     * range, so the long factor keeps every product in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * JUnit applies this rule around each test. mBackend.server() is the running server, and its
     * getBackend() holds the data the tests read and change.
     */
    @Rule
    public BackendRule mBackend = new BackendRule();

    /** A member registered as TransferConfirm does, then the app started as the launcher does (Top). */
    static MainActivity startRegistered() throws Exception {
        // Granting storage first keeps the start gate from stopping at the storage dialog that
        // MemberJobsTest checks.
        AppDriver.grantStoragePermission();
        // A first activity is created and taken through its whole lifecycle before registration.
        // Only the activity from startAgain is returned and checked.
        AppDriver.launch().pause().stop().destroy();
        // BackendRule.execute runs the registration task against the rule's server, so the member,
        // device and token are stored before the app starts again.
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(new BackendRule.Result()));
        PreferenceData.setIsRegisteredMember(true);
        SettingUseCase settingUseCase = new SettingUseCase();
        // Agreeing to the latest terms the stored version holds lets the start reach Top. In
        // MemberJobsTest an older agreed version leads instead to the release-note agreement
        // screen.
        settingUseCase.updateAgreementTermsVersion(settingUseCase.getTermsAppVersionEntity().getLatestTerms());
        MainActivity activity = startAgain();
        assertTrue(screen(activity) instanceof TopFragment);
        return activity;
    }

    /** The app started again in a new process: nothing of the earlier one stays in memory. */
    static MainActivity startAgain() {
        // Only the in-memory TemporaryStorage values are reset. Realm data and preferences stay,
        // as they would across a process restart.
        TemporaryStorage.getInstance().initializeValue();
        return AppDriver.launch().get();
    }

    /**
     * JUnit makes a new instance for each test, so within one test every coupon built by coupon()
     * measures its dates from this same instant.
     */
    private final long mNow = System.currentTimeMillis();

    /**
     * Builds a show-type coupon whose title is its id. Release runs from a day ago to ten days
     * ahead, and use starts a day ago and ends at mNow + useEndOffset. For example, -DAY gives a
     * coupon that ended yesterday, and 30 * DAY one valid for a month.
     */
    private CouponEntity coupon(String id, int priority, long useEndOffset) {
        CouponEntity coupon = new CouponEntity();
        coupon.setCouponId(id);
        coupon.setTitle(id);
        coupon.setPriority(priority);
        coupon.setReleaseStartDate(new Date(mNow - DAY));
        coupon.setReleaseEndDate(new Date(mNow + 10 * DAY));
        coupon.setUseStartDate(new Date(mNow - DAY));
        coupon.setUseEndDate(new Date(mNow + useEndOffset));
        coupon.setCouponUseType(CouponEntity.CouponUseTypeEnum.ShowType.getValue());
        return coupon;
    }

    /**
     * Writes all coupons in one transaction and closes the Realm instance it opened, so the app's
     * own Realm reads see them.
     */
    private static void store(List<CouponEntity> coupons) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (CouponEntity coupon : coupons) {
            realm.insertOrUpdate(new CouponRealm(coupon));
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Finds the tab page whose "couponGenre" argument equals the genre's code among the child
     * fragments of the current screen. It throws AssertionError when no page matches.
     */
    private static CouponListFragment page(MainActivity activity, CouponEntity.CouponGenreEnum genre) {
        for (Fragment f : screen(activity).getChildFragmentManager().getFragments()) {
            if (genre.getGenreCode().equals(f.getArguments().getString("couponGenre"))) {
                return (CouponListFragment) f;
            }
        }
        throw new AssertionError("no page " + genre);
    }

    /** The rows that the page's list holds, each bound as the list binds it. */
    private static List<View> rows(CouponListFragment page) {
        // Every position is bound into a freshly created holder rather than read from on-screen
        // children, so rows below the visible area are included. These views are never attached to
        // the list.
        RecyclerView list = page.getView().findViewById(R.id.coupon_list_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * Reads the title text of each bound row, in adapter order.
     */
    private static List<String> titles(CouponListFragment page) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(page)) {
            titles.add(((TextView) row.findViewById(R.id.coupon_row_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void browseCouponsByGenreSortPagesAndRefresh() throws Exception {
        // Starting from a registered member, who already has three stored coupons on the list.
        MainActivity activity = startRegistered();
        // The coupon badge is on after registration and goes off once the coupon screen opens
        // (checked below).
        assertEquals(PreferenceData.badgeIconEnum.Show, PreferenceData.getFooterBadgeCoupon());
        List<CouponEntity> more = new ArrayList<>();
        // Adds twelve coupons, T10 to T21, with priorities 110 to 121 and a 30-day use period,
        // plus EXPIRED with priority 1, ended a day ago. With the three stored coupons that makes
        // 16.
        for (int i = 10; i < 22; i++) {
            more.add(coupon("T" + i, 100 + i, 30 * DAY));
        }
        more.add(coupon("EXPIRED", 1, -DAY));
        store(more);

        activity.findViewById(R.id.top_coupon_btn).performClick();
        AppDriver.settle();

        // The Top coupon button opens the tabbed list, and opening it hides the badge.
        assertTrue(screen(activity) instanceof CouponTabListFragment);
        assertEquals(PreferenceData.badgeIconEnum.Hide, PreferenceData.getFooterBadgeCoupon());
        // The NoGenre page is the tab that holds coupons of every genre.
        CouponListFragment all = page(activity, CouponEntity.CouponGenreEnum.NoGenre);
        // recommended order, the first 10 of 16
        assertEquals(List.of("EXPIRED", "化粧水 ポイント5倍", "ハンドソープ 20%OFF", "野菜ジュース 50円引き",
                "T10", "T11", "T12", "T13", "T14", "T15"), titles(all));
        // The expired row shows the disabled overlay, and the row after it does not.
        assertEquals(View.VISIBLE, rows(all).get(0).findViewById(R.id.view_coupon_row_disabled).getVisibility());
        assertEquals(View.GONE, rows(all).get(1).findViewById(R.id.view_coupon_row_disabled).getVisibility());
        // The Food tab holds only the one coupon of that genre.
        assertEquals(List.of("野菜ジュース 50円引き"), titles(page(activity, CouponEntity.CouponGenreEnum.Food)));

        // The first page shows 10 rows. Each far scroll followed by settle lets the list load
        // more, and after two the page holds all 16.
        RecyclerView list = all.getView().findViewById(R.id.coupon_list_recycler_view);
        list.scrollBy(0, 1_000_000);
        AppDriver.settle();
        list.scrollBy(0, 1_000_000);
        AppDriver.settle();
        assertEquals(16, titles(all).size());

        // the expired coupon opens nothing
        rows(all).get(0).performClick();
        // Tapping the expired row leaves the screen on the tab list, which the next line checks.
        AppDriver.settle();
        assertTrue(screen(activity) instanceof CouponTabListFragment);

        ((Spinner) activity.findViewById(R.id.coupon_sort_spinner)).setSelection(CouponEntity.CouponSortEnum.UseEndDate.ordinal());
        // The spinner position is taken from the CouponSortEnum ordinal, so its entries must
        // follow that enum's order. settle lets the list re-sort. EXPIRED then leads because its
        // end date is earliest, and among the T coupons, which share one end date, T21 comes next.
        AppDriver.settle();
        assertEquals("EXPIRED", titles(all).get(0));
        // the same end date: the later coupon id first
        assertEquals("T21", titles(all).get(1));

        // pull-to-refresh asks only for what changed since the last fetch: a coupon removed here
        // and unchanged on the server does not come back, one used meanwhile comes with its count
        String lastFetch = PreferenceData.getCouponListGetLastDate();
        // Waiting over a second puts the server-side use below at a later time than the stored
        // fetch date.
        Thread.sleep(1100);
        // C002 is used on the server directly through a synchronous API call, not through the
        // screens.
        assertEquals(ResultCodeEnum.SUCCESS, new CouponUseCase().getTaskCouponUse("C002", null).callApiInSync());
        Realm realm = Realm.getDefaultInstance();
        // C003 is removed only from the local Realm, and the server keeps it unchanged.
        realm.executeTransaction(r -> r.where(CouponRealm.class).equalTo("CouponId", "C003").findAll().deleteAllFromRealm());
        realm.close();
        SwipeRefreshLayout swipe = all.getView().findViewById(R.id.coupon_swipe_refresh);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, which is the same call a pull gesture makes. This
        // depends on that field's name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppDriver.settle();
        // A completed refresh stores a new fetch date.
        assertFalse(lastFetch.equals(PreferenceData.getCouponListGetLastDate()));
        // C003, whose row has this title, stays gone because the server sent only what changed
        // since the last fetch.
        assertFalse(titles(all).contains("化粧水 ポイント5倍"));
        // C002 comes back with the use made on the server counted in its all-use count.
        assertEquals(Integer.valueOf(1), new CouponUseCase().getCouponEntityByCouponId("C002").getAllUseCount());
    }

    /** Taps a view as a person does, after the app's double-tap guard has passed. */
    static void tap(View view) {
        // Clearing the app's click guard first keeps a tap made soon after another from being
        // dropped. settle then lets the resulting screen change finish.
        EventUtil.clearClickable();
        view.performClick();
        AppDriver.settle();
    }

    /**
     * Opens the coupon screen from Top and returns its all-genres tab.
     */
    private static CouponListFragment openCouponList(MainActivity activity) {
        tap(activity.findViewById(R.id.top_coupon_btn));
        return page(activity, CouponEntity.CouponGenreEnum.NoGenre);
    }

    /**
     * Unlike rows(), this returns a child view that is attached to the list. The list is scrolled
     * to the title's position and laid out first, so a click on the row runs the list's real item
     * listener.
     */
    private static View rowOf(CouponListFragment page, String title) {
        List<String> titles = titles(page);
        RecyclerView list = page.getView().findViewById(R.id.coupon_list_recycler_view);
        list.scrollToPosition(titles.indexOf(title));
        AppDriver.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.coupon_row_title)).getText().toString())) {
                return row;
            }
        }
        // The message lists the titles, child count, layout state and height to show why no child
        // matched.
        throw new AssertionError("no row " + title + " in " + titles + " children " + list.getChildCount() + " " + list.isLaidOut() + " h=" + list.getHeight());
    }

    @Test
    public void couponDetailShowsStoredOrFetchedCouponWithPreviewAndLinks() throws Exception {
        MainActivity activity = startRegistered();
        // Opens the detail of C003, the coupon with this title.
        tap(rowOf(openCouponList(activity), "化粧水 ポイント5倍"));

        assertTrue(screen(activity) instanceof CouponDetailFragment);
        assertEquals("化粧水 ポイント5倍", ((TextView) activity.findViewById(R.id.coupon_detail_tab01_title)).getText().toString());
        assertEquals("会員証の提示でポイント5倍", ((TextView) activity.findViewById(R.id.coupon_detail_tab02_explanation)).getText().toString());
        // Opening the detail stores the coupon's detail-shown flag as Show.
        assertEquals((int) CouponEntity.DetailShowFlgEnum.Show.getValue(),
                (int) new CouponUseCase().getCouponEntityByCouponId("C003").getDetailShowFlg());

        // the image loader hands its answers over after a short delay on the main looper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(activity.findViewById(R.id.coupon_detail_image));
        // The preview is found by its fragment tag and must be showing before it is dismissed.
        Fragment preview = activity.getSupportFragmentManager().findFragmentByTag("ImagePreviewDialog");
        assertTrue(preview != null && ((DialogFragment) preview).getDialog().isShowing());
        ((DialogFragment) preview).dismiss();
        AppDriver.settle();

        tap(activity.findViewById(R.id.coupon_detail_tab02_more_btn));
        // The more button starts an activity whose "url" extra is the contents URL followed by
        // /coupon/C003.html.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Setting.getContentsUrl() + "/coupon/C003.html", browser.getStringExtra("url"));
        AppDriver.settle();

        // For C003 the shop button is visible, and it opens the shop detail with storeId S001.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_detail_shop_more_btn).getVisibility());
        tap(activity.findViewById(R.id.coupon_detail_shop_more_btn));
        assertTrue(screen(activity) instanceof SearchShopDetailFragment);
        assertEquals("S001", screen(activity).getArguments().getString("storeId"));

        // a coupon that is not stored here is fetched from the server
        Realm realm = Realm.getDefaultInstance();
        // Removing C001 locally forces the detail screen to fetch it from the server.
        realm.executeTransaction(r -> r.where(CouponRealm.class).equalTo("CouponId", "C001").findAll().deleteAllFromRealm());
        realm.close();
        HashMap<String, Object> param = new HashMap<>();
        param.put("couponId", "C001");
        // The viewName given here is the shop-detail screen's name. A detail opened that way makes
        // both more buttons INVISIBLE, as the last two checks show.
        param.put("viewName", activity.getString(R.string.coupon_detail_prm_store_detail));
        // Calls the activity's screen-change entry point directly, passing the coupon id and
        // caller name that another screen would pass.
        activity.onContentMainAction(EnumInfo.ChangeFragmentEnum.CouponDetail, param);
        AppDriver.settle();
        assertTrue(screen(activity) instanceof CouponDetailFragment);
        assertEquals("ハンドソープ 20%OFF", ((TextView) activity.findViewById(R.id.coupon_detail_tab01_title)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.coupon_detail_shop_more_btn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.coupon_detail_tab02_more_btn).getVisibility());
    }

    /**
     * Opens the detail of the titled row on the all-genres tab, which must already be on screen.
     */
    private static void openDetail(MainActivity activity, String title) {
        tap(rowOf(page(activity, CouponEntity.CouponGenreEnum.NoGenre), title));
        assertTrue(screen(activity) instanceof CouponDetailFragment);
    }

    /** The message of the app's dialog that is showing; presses its OK button when asked. */
    static String dialog(MainActivity activity, boolean pressOk) {
        // The app's alert is the "CustomDialog" fragment, and its text is read from
        // android.R.id.message. Pressing OK goes through tap, so the guard is cleared and the
        // result settles.
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        AlertDialog dialog = (AlertDialog) shown.getDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (pressOk) {
            tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        return message;
    }

    /** Uses the coupon shown on the detail screen: the use button and, for a cut coupon, OK. */
    private static void use(MainActivity activity, boolean confirm) {
        // A cut coupon asks for confirmation, and the dialog's text must be the use question
        // before OK is pressed.
        tap(activity.findViewById(R.id.coupon_detail_use_btn));
        if (confirm) {
            assertEquals(activity.getString(R.string.coupon_detail_msg_question_use_coupon), dialog(activity, true));
        }
    }

    /**
     * The local per-member use count, unlike getAllUseCount used in the refresh test.
     */
    private static int useCount(String couponId) {
        return new CouponUseCase().getCouponEntityByCouponId(couponId).getUseCount();
    }

    @Test
    public void useCouponShowsBarcodeWithCountdownAndCountsTheUse() throws Exception {
        MainActivity activity = startRegistered();
        // C001 is a cut coupon, so use() confirms through the dialog.
        openCouponList(activity);
        openDetail(activity, "ハンドソープ 20%OFF");
        use(activity, true);

        assertTrue(screen(activity) instanceof CouponUseFragment);
        // The use is counted as soon as the use screen opens.
        assertEquals(1, useCount("C001"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_use_cpn_barcode_area).getVisibility());
        // The coupon's code is shown as text beside the barcode area.
        assertEquals("2900000000018", ((TextView) activity.findViewById(R.id.coupon_use_cpn_code_text)).getText().toString());
        // After two seconds of main-looper time the countdown text has changed. The check only
        // looks for 59 in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String left = ((TextView) activity.findViewById(R.id.coupon_use_countdown)).getText().toString();
        assertTrue(left, left.contains("59"));

        // used: the end button goes back to the list, where the coupon is shown as used
        tap(activity.findViewById(R.id.coupon_use_use_btn));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_use_finish_btn_area).getVisibility());
        tap(activity.findViewById(R.id.coupon_use_end_btn));
        assertTrue(screen(activity) instanceof CouponTabListFragment);
        assertEquals(View.VISIBLE, rowOf(page(activity, CouponEntity.CouponGenreEnum.NoGenre), "ハンドソープ 20%OFF")
                .findViewById(R.id.view_coupon_row_used).getVisibility());

        // a show-only coupon is used without asking and shows its picture instead of a code
        openDetail(activity, "化粧水 ポイント5倍");
        use(activity, false);
        assertTrue(screen(activity) instanceof CouponUseFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.coupon_use_cpn_code_text).getVisibility());
        assertEquals(1, useCount("C003"));
    }

    @Test
    public void useLimitReachedIsRefusedWithTheServersMessage() throws Exception {
        MainActivity activity = startRegistered();
        // C001 was used up on another device of this member
        assertEquals(ResultCodeEnum.SUCCESS, new CouponUseCase().getTaskCouponUse("C001", null).callApiInSync());
        new CouponUseCase().updateLastUseDateNull("C001");
        openCouponList(activity);
        openDetail(activity, "ハンドソープ 20%OFF");
        use(activity, true);

        // The app shows the server's refusal message, stays on the detail and keeps no unsent
        // offline use.
        assertEquals(activity.getString(R.string.CP01_02_0003), dialog(activity, true));
        assertTrue(screen(activity) instanceof CouponDetailFragment);
        assertTrue(tanks() == 0);
    }

    @Test
    public void couponOutsideItsPeriodCannotBeUsed() throws Exception {
        MainActivity activity = startRegistered();
        // Stores a coupon whose use period ended a day ago and opens its detail directly.
        store(List.of(coupon("EXPIRED", 1, -DAY)));
        HashMap<String, Object> param = new HashMap<>();
        param.put("couponId", "EXPIRED");
        activity.onContentMainAction(EnumInfo.ChangeFragmentEnum.CouponDetail, param);
        AppDriver.settle();
        // Outside the period the use button is disabled.
        assertFalse(activity.findViewById(R.id.coupon_detail_use_btn).isEnabled());

        // The remaining checks call the use case's condition methods directly on built entities,
        // without any screen.
        CouponUseCase cuc = new CouponUseCase();
        CouponEntity ended = coupon("X", 1, -DAY);
        // A coupon ended a day ago is Expired. With cut extra time set to 24 * 60 + 30 (1470), the
        // click condition becomes MirudakeCoupon.
        assertEquals(CouponUseCase.CouponUseBtnClickConditionEnum.Expired, cuc.checkCouponUseCondition(ended));
        ended.setCutExtraTime(24 * 60 + 30);
        assertEquals(CouponUseCase.CouponUseBtnClickConditionEnum.MirudakeCoupon, cuc.checkCouponUseCondition(ended));
        CouponEntity notYet = coupon("Y", 1, DAY);
        // A use start half a day ahead gives BeforeUsePeriod for the button design.
        notYet.setUseStartDate(new Date(System.currentTimeMillis() + DAY / 2));
        assertEquals(CouponUseCase.CouponUseBtnConditionEnum.BeforeUsePeriod, cuc.getCouponUseBtnDesignCondition(notYet));
        // a cut coupon used up more than an hour ago is out of its time; within the hour it shows again
        CouponEntity usedUp = coupon("Z", 1, DAY);
        // A cut coupon with one use allowed, one held and one used.
        usedUp.setCouponUseType(CouponEntity.CouponUseTypeEnum.CutType.getValue());
        usedUp.setMemberMaxUseCount(1);
        usedUp.setHoldCouponCount(1);
        usedUp.setUseCount(1);
        // A last use two hours ago (7,200,000 ms) gives TimeOver and an UnAvailable button. A last
        // use ten minutes ago (600,000 ms) goes to the use view again.
        usedUp.setLastUseDate(new Date(System.currentTimeMillis() - 2 * 3600_000L));
        assertEquals(CouponUseCase.CouponUseBtnClickConditionEnum.TimeOver, cuc.checkCouponUseCondition(usedUp));
        assertEquals(CouponUseCase.CouponUseBtnConditionEnum.UnAvailable, cuc.getCouponUseBtnDesignCondition(usedUp));
        usedUp.setLastUseDate(new Date(System.currentTimeMillis() - 600_000L));
        assertEquals(CouponUseCase.CouponUseBtnClickConditionEnum.GoCouponUseView, cuc.checkCouponUseCondition(usedUp));
    }

    @Test
    public void offlineUseIsQueuedAndReplayedOnce() throws Exception {
        MainActivity activity = startRegistered();
        openCouponList(activity);

        // offline: the use is kept, counted here and its screen shown
        offline();
        openDetail(activity, "野菜ジュース 50円引き");
        use(activity, true);
        assertTrue(screen(activity) instanceof CouponUseFragment);
        // One unsent use is kept in Realm, and the local count already includes it.
        assertEquals(1, tanks());
        assertEquals(1, useCount("C002"));
        // The use is finished while still offline. Then a new server starts over the same data.
        tap(activity.findViewById(R.id.coupon_use_use_btn));
        online();

        // the next start sends it; the counts then come from the server
        activity.finish();
        activity = startAgain();
        assertEquals(0, tanks());
        assertEquals(1, useCount("C002"));

        // a use kept offline is sent before the next online use
        openCouponList(activity);
        // A second use is kept offline. The next online use sends it first, so no unsent use
        // remains and the server counts 3: the first, this offline one and the online one.
        offline();
        openDetail(activity, "野菜ジュース 50円引き");
        use(activity, true);
        tap(activity.findViewById(R.id.coupon_use_use_btn));
        tap(activity.findViewById(R.id.coupon_use_end_btn));
        online();
        openDetail(activity, "野菜ジュース 50円引き");
        use(activity, true);
        assertTrue(screen(activity) instanceof CouponUseFragment);
        assertEquals(0, tanks());
        assertEquals(3, useCount("C002"));
    }

    /**
     * The server started by online(). Once set, server() returns it instead of the rule's own
     * server.
     */
    private BackendServer mRestarted;

    /** The server cannot be reached (it keeps what it knows). */
    private void offline() {
        // Stops whichever server is current. The Backend object and its data remain.
        server().stop();
    }

    private void online() throws java.io.IOException {
        // Starts a server on the configured port over the rule server's Backend, so the app
        // reaches the same data at the same address.
        mRestarted = BackendServer.start(Setting.getServerPort(), mBackend.server().getBackend());
    }

    private BackendServer server() {
        return mRestarted != null ? mRestarted : mBackend.server();
    }

    @After
    public void stopRestarted() {
        // Only the replacement is stopped here. The rule's own server is left to the rule.
        if (mRestarted != null) {
            mRestarted.stop();
        }
    }

    /** Uses kept offline and not yet sent. */
    private static long tanks() {
        // Counts TankingMainRealm rows whose EndFlg is NotEnd, meaning uses kept offline and not
        // yet sent.
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(TankingMainRealm.class).equalTo("EndFlg", TankingMainEntity.EndFlgEnum.NotEnd.getValue()).findAll().size();
        realm.close();
        return count;
    }

}
