/*
 * Drives the app's web pages, partner apps and navigation under Robolectric, with a registered
 * member started through CouponJobsTest.startRegistered. Drawer items are chosen by menu, which
 * paces taps and matches rows against MenuSetting's enum, and app dialogs are answered by press.
 * Activities the app starts are read from the shadow activity's started intents; browse then
 * builds WebBrowserActivity from such an intent, so that its WebView's loaded URLs and history
 * calls can be checked. The drawer's state is read only after frames has drawn enough frames for
 * it to slide.
 */
package jp.syladex.sugitomo.presenter;

import static jp.syladex.sugitomo.presenter.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.TransferUseCase;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.Setting;
import jp.syladex.sugitomo.presenter.activities.MainActivity;
import jp.syladex.sugitomo.presenter.activities.WebBrowserActivity;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponTabListFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.CustomDialog;
import jp.syladex.sugitomo.presenter.fragment.flyer.FlyerListFragment;
import jp.syladex.sugitomo.presenter.fragment.news.NewsMainFragment;
import jp.syladex.sugitomo.presenter.fragment.setting.SettingFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.MenuSetting;
import jp.syladex.sugitomo.presenter.fragment.top.TopFragment;

/**
 * Web content, partner apps and the app's chrome (drawer, footer, header, back) from MainActivity's
 * start, for a registered member, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAndMenuJobsTest {
    /**
     * A new backend for each test; one test writes favourites to it with the member's access
     * token.
     */
    @Rule
    public BackendRule mBackend = new BackendRule();

    /** The drawer menu's item of this name (named once the app has set the menu up). */
    private static void menu(MainActivity activity, String item) throws InterruptedException {
        // a person's pace: taps within 0.5 s of the last one are dropped (EventUtil)
        Thread.sleep(500);
        ListView menu = activity.findViewById(R.id.drawer_list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Drawer rows hold MenuItemEnum constants, so identity comparison is enough; an
            // unknown name makes valueOf throw.
            if (menu.getItemAtPosition(i) == MenuSetting.MenuItemEnum.valueOf(item)) {
                menu.performItemClick(menu.getChildAt(i), i, 0);
            }
        }
        AppDriver.settle();
    }

    private static void press(MainActivity activity, int which) {
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        AppDriver.settle();
    }

    private static WebBrowserActivity browse(Intent intent) {
        // setup() creates, starts, resumes and shows the activity; window focus is then given
        // explicitly, so any work the browser does on gaining focus has run before the checks.
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        AppDriver.settle();
        browser.onWindowFocusChanged(true);
        return browser;
    }

    @Test
    public void inAppBrowserFromTheMenu() throws Exception {
        MainActivity activity = CouponJobsTest.startRegistered();
        menu(activity, "inquiry");
        // The inquiry item does not load the page in MainActivity: it starts the app's browser
        // with the address in the "url" extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://faq.shop.example/", intent.getStringExtra("url"));

        WebBrowserActivity browser = browse(intent);
        WebView web = browser.findViewById(R.id.webview);
        assertEquals("https://faq.shop.example/", shadowOf(web).getLastLoadedUrl());
        // a page followed inside: back, forward, reload, open outside, close
        web.loadUrl("https://faq.shop.example/q1");
        // The shadow WebView keeps no real history, so canGoBack is set before the page-finished
        // callback that refreshes the footer's back button.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://faq.shop.example/q1");
        assertTrue(browser.findViewById(R.id.footer_back_button).isEnabled());
        browser.findViewById(R.id.footer_back_button).performClick();
        // Robolectric counts goBack and reload calls; each button press makes exactly one.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        browser.findViewById(R.id.footer_reload_button).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        browser.findViewById(R.id.footer_browser_button).performClick();
        // The open-outside button hands the page to another app with ACTION_VIEW.
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        browser.findViewById(R.id.footer_finish_button).performClick();
        assertTrue(browser.isFinishing());

        // offline: the browser shows its offline page
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The same intent opened with no active network loads the bundled offline page instead of
        // the address.
        WebView offline = browse(intent).findViewById(R.id.webview);
        assertEquals("file:///android_asset/networkAlert.html", shadowOf(offline).getLastLoadedUrl());
    }

    @Test
    public void externalPrizeAndSmartCampaignLinks() throws Exception {
        MainActivity activity = CouponJobsTest.startRegistered();
        // an external link opens outside the app
        menu(activity, "sugisapoDeli");
        // The delivery item leaves the app with ACTION_VIEW on its plain address.
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://delivery.example", external.getDataString());

        // the prize link: card number (encrypted) and the first favourite store's name
        HashMap<String, String> params = new HashMap<>();
        params.put("storeIdList", "S002,S001");
        mBackend.server().getBackend().handle("favoriteStore", Setting.CLIENT_API_ID, new MemberUseCase().getAccessToken(), params);
        // The synchronous fetch brings the new favourites into the app, so the prize link can read
        // the first one.
        new TransferUseCase().callUseHistoryApiInSync();
        menu(activity, "keihinCatalog");
        String prize = shadowOf(activity).getNextStartedActivity().getDataString();
        // cardId must be hexadecimal digits, and storeName must be the percent-encoded name of
        // S002, the first favourite.
        assertTrue(prize, prize.matches("https://www\\.points\\.example/mypage/login/sso\\?cardId=[0-9a-fA-F]+&storeName=%E6%A0%84%E5%BA%97"));

        // the smart campaign: the page with the member's token, in the app's browser, no "open outside"
        menu(activity, "smartCampaign");
        Intent campaign = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), campaign.getComponent().getClassName());
        // The token in the URL must be exactly 32 lowercase hexadecimal characters.
        assertTrue(campaign.getStringExtra("url").matches("https://campaign\\.example/app/campaigns\\?accessToken=[0-9a-f]{32}"));
        assertTrue(campaign.getBooleanExtra("smaCam", false));
        // The smaCam extra makes the browser disable its open-outside button.
        assertFalse(browse(campaign).findViewById(R.id.footer_browser_button).isEnabled());
    }

    @Test
    public void partnerAppsLaunchedOrOffered() throws Exception {
        MainActivity activity = CouponJobsTest.startRegistered();
        // not installed: the pharmacy app's guide page outside, the others the store dialog
        menu(activity, "kakari");
        // When the app is not installed, the kakari item opens its guide page outside the app.
        assertEquals("https://www2.pharmacy.example/pm/otoku/kakari_20200901/index.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
        menu(activity, "sugisapoWalk");
        // For the walk app, the item offers the store in a dialog; confirming opens the market
        // details page for its package.
        assertEquals(activity.getString(R.string.slide_walk_dialog_msg), AppDriver.visibleTexts(activity).get(0));
        press(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=jp.mediplat.sugisapo.walk", shadowOf(activity).getNextStartedActivity().getDataString());

        // installed: launched
        ComponentName eats = new ComponentName("jp.mediplat.sugisapo.eats", "jp.mediplat.sugisapo.eats.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(eats);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // An activity with a MAIN/LAUNCHER filter lets the package manager resolve a launch intent
        // for the package, so the item starts that activity instead of offering the store.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(eats, launcher);
        menu(activity, "sugisapoEats");
        assertEquals(eats, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /** A second of frames drawn on the screen (the drawer slides as it is drawn). */
    private static void frames(MainActivity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out; a zero
        // size would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 24 frames 42 ms apart, about one second of idle time and drawing.
        for (int i = 0; i < 24; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(42));
            screen.draw(canvas);
        }
    }

    /**
     * The same half-second pause as menu, so that the click is not dropped as too quick.
     */
    private static void tap(MainActivity activity, int id) throws InterruptedException {
        Thread.sleep(500);
        activity.findViewById(id).performClick();
        AppDriver.settle();
    }

    @Test
    public void drawerFooterAndBackTwiceOnTop() throws Exception {
        MainActivity activity = CouponJobsTest.startRegistered();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // the header's menu button opens the drawer; an item opens its screen and closes it
        tap(activity, R.id.header_btn_left);
        frames(activity);
        // The drawer counts as open only after the frames have let it slide in.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        menu(activity, "setting");
        frames(activity);
        assertTrue(screen(activity) instanceof SettingFragment);
        // Choosing an item must both show its screen and close the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // the footer's tabs
        tap(activity, R.id.footer_btn2);
        assertTrue(screen(activity) instanceof CouponTabListFragment);
        tap(activity, R.id.footer_btn3);
        assertTrue(screen(activity) instanceof NewsMainFragment);
        tap(activity, R.id.footer_btn4);
        assertTrue(screen(activity) instanceof FlyerListFragment);
        tap(activity, R.id.footer_btn5);
        // footer_btn5 opens the app's browser activity rather than swapping a fragment.
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.footer_btn1);
        assertTrue(screen(activity) instanceof TopFragment);

        // back on Top: first a notice, a second press within 2.5 s ends the app
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press on Top only shows the exit toast, and the app keeps running.
        assertEquals(activity.getString(R.string.confirm_app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No time passes between the two presses, so the second falls inside the window and
        // finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
