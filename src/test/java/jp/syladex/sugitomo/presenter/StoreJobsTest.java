/*
 * Drives the app's store features end to end under Robolectric. Each test starts MainActivity as a
 * registered member through CouponJobsTest.startRegistered, then taps views, fires editor actions
 * or hands results straight to fragments, and lets AppDriver.settle run the queued work. It then
 * checks the screen given by AppDriver.screen, the visible texts, the intents the activity
 * started, or the favourites read back from the backend held by mBackend. The device's place comes
 * from a location simulated on the shadow LocationManager by deviceAt, and every GPS search raises
 * the Play services notice, which closePlayServicesNotice must dismiss before the next step.
 * Favourites are written and read directly on the backend with the member's access token, so the
 * app's screens can be compared with what the server keeps.
 */
package jp.syladex.sugitomo.presenter;

import static jp.syladex.sugitomo.presenter.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.usecases.FavoriteStoreUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.TransferUseCase;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.Setting;
import jp.syladex.sugitomo.presenter.activities.MainActivity;
import jp.syladex.sugitomo.presenter.activities.WebBrowserActivity;
import jp.syladex.sugitomo.presenter.fragment.favoritestore.FavoriteStoreListFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.MenuSetting;
import jp.syladex.sugitomo.presenter.views.SortableListView;
import jp.syladex.sugitomo.presenter.fragment.dialog.CustomDialog;
import jp.syladex.sugitomo.presenter.fragment.flyer.FlyerListFragment;
import jp.syladex.sugitomo.presenter.fragment.searchshop.SearchShopDetailFragment;
import jp.syladex.sugitomo.presenter.fragment.searchshop.SearchShopFragment;
import jp.syladex.sugitomo.presenter.fragment.searchshop.SearchShopSetMapImageFragment;
import jp.syladex.sugitomo.presenter.fragment.top.TopFragment;

/**
 * Store jobs from MainActivity's start, for a registered member, against the backend stand-in:
 * store search, store detail, favourite stores and flyers.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * A new backend for each test; tests reach it through server(), write favourites with it, and
     * one test stops it so that the app's requests fail.
     */
    @Rule
    public BackendRule mBackend = new BackendRule();

    /** The device is at this place, with the location permission granted. */
    private static void deviceAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the app starts, so openStoreSearchAt never
        // has to answer a permission request and the search goes straight to a location lookup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // This must run before the search starts, since the search reads the device's location
        // when it opens.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Opens the store search from the Top screen with the device at the given place, and returns
     * once the Play services notice is closed and the nearby results are on screen.
     */
    private static MainActivity openStoreSearchAt(double latitude, double longitude) throws Exception {
        deviceAt(latitude, longitude);
        MainActivity activity = CouponJobsTest.startRegistered();
        ((TopFragment) screen(activity)).topSearchShopBtnTapped();
        AppDriver.settle();
        closePlayServicesNotice();
        return activity;
    }

    /**
     * Robolectric's device has no Google Play services: before each location search the app shows
     * Play services' own notice of that, and goes on (the location comes from the stand-in).
     */
    private static void closePlayServicesNotice() {
        // ShadowDialog.getLatestDialog gives the most recently shown platform dialog; the
        // assertion fails the test if the notice was not shown or is already gone, which catches a
        // search that skipped the location lookup.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof android.app.AlertDialog && notice.isShowing());
        notice.dismiss();
    }

    /**
     * The app's dialogs are CustomDialog fragments tagged "CustomDialog"; this returns their
     * AlertDialog, or null when no such fragment is in the fragment manager.
     */
    private static AlertDialog dialog(MainActivity activity) {
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    /**
     * Needs a showing CustomDialog; which is an AlertDialog button constant such as
     * BUTTON_POSITIVE, and the settle lets that button's action finish before the caller checks
     * anything.
     */
    private static void press(MainActivity activity, int which) {
        dialog(activity).getButton(which).performClick();
        AppDriver.settle();
    }

    /**
     * Distances are drawn as one digit image per ImageView, so a digit is read as the drawable
     * resource id that Robolectric recorded when the drawable was created.
     */
    private static int digit(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search in child order, checking the root first; it returns the first view of the
     * type, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A DOWN and an UP at the same point 50 ms apart make a short tap rather than a long press;
     * they go through dispatchTouchEvent so the view's own touch handling decides what was hit.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
    }

    /**
     * Store detail screens carry their store's id in the fragment arguments under "storeId".
     */
    private static String storeIdOf(MainActivity activity) {
        return screen(activity).getArguments().getString("storeId");
    }

    @Test
    public void findStoresNearTheDeviceAndOpenOne() throws Exception {
        // These coordinates are the location of the nearest store, so its distance reads 0 m.
        MainActivity activity = openStoreSearchAt(35.170915, 136.881537);
        assertTrue(screen(activity) instanceof SearchShopFragment);
        RecyclerView list = activity.findViewById(R.id.shop_list_recycler_view);
        // Three stores come back for this place, nearest first: 駅前店, then 栄店.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("駅前店", ((TextView) first.findViewById(R.id.search_shop_title)).getText().toString());
        assertEquals("栄店", ((TextView) second.findViewById(R.id.search_shop_title)).getText().toString());
        // 0m, then 2.48km, drawn with the digit images
        assertEquals(R.drawable.store_search_number0, digit(first, R.id.distance_units));
        assertEquals(View.VISIBLE, first.findViewById(R.id.distance_m).getVisibility());
        // 2.48 km is split into one image per digit: 2 in the units slot, 4 in tenths and 8 in
        // hundredths, with the km mark shown where the first row shows m.
        assertEquals(R.drawable.store_search_number2, digit(second, R.id.distance_units));
        assertEquals(R.drawable.store_search_number4, digit(second, R.id.distance_tenths));
        assertEquals(R.drawable.store_search_number8, digit(second, R.id.distance_hundredths));
        assertEquals(View.VISIBLE, second.findViewById(R.id.distance_km).getVisibility());

        first.performClick();
        AppDriver.settle();
        assertTrue(screen(activity) instanceof SearchShopDetailFragment);
        assertEquals("S001", storeIdOf(activity));
        // The detail shows the address the backend holds for S001.
        assertTrue(AppDriver.visibleTexts(activity).contains("愛知県名古屋市中村区名駅1-1-1"));

        // the header's back button returns to the search; its reload button searches again
        view(activity, R.id.header_btn_left).performClick();
        AppDriver.settle();
        assertTrue(screen(activity) instanceof SearchShopFragment);
        // A reload runs a new location search, so the Play services notice appears again and has
        // to be closed before the list is read.
        view(activity, R.id.header_btn_right).performClick();
        AppDriver.settle();
        closePlayServicesNotice();
        // The search screen was rebuilt by the back navigation, so the list view is looked up
        // afresh instead of reusing the earlier reference.
        list = activity.findViewById(R.id.shop_list_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aPinOnTheMapOpensItsStore() throws Exception {
        MainActivity activity = openStoreSearchAt(35.170915, 136.881537);
        // The map area holds the MapView somewhere below it, so the tree is walked to reach it.
        MapView map = find(activity.findViewById(R.id.search_shop_map_area), MapView.class);
        // the map is centred on the device, which stands at 駅前店
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        // The map is centred on the device, and the 0 m store's pin lies there, so the centre tap
        // hits S001's pin.
        assertTrue(screen(activity) instanceof SearchShopDetailFragment);
        assertEquals("S001", storeIdOf(activity));

        // the detail opened from a pin has no place of the device: its route button takes one now
        installMapsApp(activity);
        // The maps app is installed first, so the route button asks for confirmation instead of
        // reporting that no maps app exists.
        view(activity, R.id.search_shop_detail_btn_root).performClick();
        AppDriver.settle();
        press(activity, AlertDialog.BUTTON_POSITIVE);
        // With the device standing at the store, the start and destination carry the same
        // coordinates.
        assertEquals("http://maps.google.com/maps?saddr=35.170915,136.881537&daddr=35.170915,136.881537",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void keywordSearchShowsTenThenTheRestOnScroll() throws Exception {
        MainActivity activity = openStoreSearchAt(35.170915, 136.881537);
        EditText input = activity.findViewById(R.id.search_shop_input);
        input.setText("店");
        // Typing alone starts nothing; the IME search action on the field runs the keyword search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.settle();

        RecyclerView list = activity.findViewById(R.id.keyword_shop_list_recycler_view);
        // Keyword results arrive a page at a time: the first page holds 10 of the 12 matches.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        // Jumping to the last row and then scrolling far down reaches the end of the list, which
        // makes it ask for the next page; after settling, the remaining 2 rows are appended,
        // giving 12.
        list.scrollBy(0, 10000);
        AppDriver.settle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void noPermissionNoStoreAndServerError() throws Exception {
        // The same message closes both the refused-permission case and the empty-result case, so
        // it is read once from the app's resources.
        String noStoreNearby = RuntimeEnvironment.getApplication().getString(R.string.shopSearch_gpsSearchNoStoreMessage);
        // the user refuses the location permission that the store search asks for
        MainActivity activity = CouponJobsTest.startRegistered();
        ((TopFragment) screen(activity)).topSearchShopBtnTapped();
        AppDriver.settle();
        // No permission was granted this time, so opening the search requests it; fine location
        // must be among the requested permissions.
        assertTrue(List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Request code 1001 with both permissions denied is handed straight to the fragment, as if
        // the user had refused the system prompt.
        screen(activity).onRequestPermissionsResult(1001,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppDriver.settle();
        // The refusal shows the location-settings confirm message as the first visible text.
        assertEquals(activity.getString(R.string.shopSearch_presentLocationSetting_gpsConfirmMessage), AppDriver.visibleTexts(activity).get(0));
        // Accepting it leaves the search screen with no results, showing the no-store message.
        press(activity, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.visibleTexts(activity).contains(noStoreNearby));

        // no store within range of the device
        deviceAt(35.681236, 139.767125);
        // The around button searches near the device's current place, which is now far from every
        // store.
        view(activity, R.id.search_shop_around_btn).performClick();
        AppDriver.settle();
        closePlayServicesNotice();
        assertTrue(AppDriver.visibleTexts(activity).contains(noStoreNearby));
        // With nothing found, the result list is hidden rather than shown empty.
        assertEquals(View.GONE, view(activity, R.id.shop_list_recycler_view).getVisibility());

        // the server cannot be reached: told so, then "no store found"
        mBackend.server().stop();
        // With the server stopped, the keyword request fails: the offline error dialog comes
        // first, and the keyword search's own no-store message shows only after it is dismissed.
        EditText input = activity.findViewById(R.id.search_shop_input);
        input.setText("店");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.settle();
        assertEquals(activity.getString(R.string.off_line_err_msg), AppDriver.visibleTexts(activity).get(0));
        press(activity, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.visibleTexts(activity).contains(activity.getString(R.string.shopSearch_keywordSearchNoStoreMessage)));
    }

    @Test
    public void anInterruptedPermissionRequestCountsAsRefused() throws Exception {
        MainActivity activity = CouponJobsTest.startRegistered();
        ((TopFragment) screen(activity)).topSearchShopBtnTapped();
        AppDriver.settle();
        // Empty name and result arrays are what Android delivers when a permission request is
        // interrupted; the fragment must treat them as a refusal and show the same confirm
        // message.
        screen(activity).onRequestPermissionsResult(1001, new String[0], new int[0]);
        AppDriver.settle();
        // The confirm message is the first visible text, the same as after an explicit refusal.
        assertEquals(activity.getString(R.string.shopSearch_presentLocationSetting_gpsConfirmMessage), AppDriver.visibleTexts(activity).get(0));
    }

    @Test
    public void approximateLocationAloneFindsTheStores() throws Exception {
        deviceAt(35.170915, 136.881537);
        // deviceAt grants both permissions, so fine location is taken away again here, leaving
        // coarse location only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = CouponJobsTest.startRegistered();
        // Battery-saving location mode, which uses network location only, matches a device that
        // has approximate location alone.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        ((TopFragment) screen(activity)).topSearchShopBtnTapped();
        AppDriver.settle();
        // Coarse is granted and fine denied, in the order the fragment asked for them; the search
        // must still run on the approximate location and find the same three stores.
        screen(activity).onRequestPermissionsResult(1001,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AppDriver.settle();
        closePlayServicesNotice();
        RecyclerView list = activity.findViewById(R.id.shop_list_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private static void installMapsApp(MainActivity activity) {
        // A bare PackageInfo under the maps app's package name is enough for the package manager
        // to report that app as installed.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(activity.getPackageManager()).installPackage(maps);
    }

    /** The store detail of the n-th nearest store, opened from the store search. */
    private static MainActivity openStoreDetail(int position) throws Exception {
        // In that result list, position 0 is the 0 m store S001 and position 1 is the 2.48 km
        // store S002.
        MainActivity activity = openStoreSearchAt(35.170915, 136.881537);
        RecyclerView list = activity.findViewById(R.id.shop_list_recycler_view);
        // findViewByPosition returns only rows that are laid out; the first rows are on screen
        // once the search has settled.
        list.getLayoutManager().findViewByPosition(position).performClick();
        AppDriver.settle();
        return activity;
    }

    private static View view(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void storeDetailRouteCallAndFavourite() throws Exception {
        // Opens 栄店, the second nearest store.
        MainActivity activity = openStoreDetail(1);
        assertTrue(AppDriver.visibleTexts(activity).containsAll(List.of("栄店", "愛知県名古屋市中区栄3-5-1", "電話：052-000-0002")));
        // its map shows the store, 2.48 km from the device
        LatLng mapCentre = ((SearchShopSetMapImageFragment) screen(activity).getChildFragmentManager()
                .findFragmentById(R.id.search_shop_detail_img_map_box)).getLastCameraposition().target;
        // The detail's map fragment keeps its last camera position; its target must be the store's
        // own coordinates, within 1e-5 degrees.
        assertEquals(35.168254, mapCentre.latitude, 1e-5);
        assertEquals(136.908537, mapCentre.longitude, 1e-5);

        // route: no maps app → told so; with one, confirm → the maps app from here to the store
        view(activity, R.id.search_shop_detail_btn_root).performClick();
        AppDriver.settle();
        // With no maps app installed, the route button shows the not-installed error instead of a
        // confirm dialog.
        assertEquals(activity.getString(R.string.shopSearch_notInstalledMapApliError_message), AppDriver.visibleTexts(activity).get(0));
        press(activity, AlertDialog.BUTTON_POSITIVE);
        installMapsApp(activity);
        view(activity, R.id.search_shop_detail_btn_root).performClick();
        AppDriver.settle();
        press(activity, AlertDialog.BUTTON_POSITIVE);
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
        // The route URL gives the device as saddr and the store as daddr, each as
        // latitude,longitude.
        assertEquals("http://maps.google.com/maps?saddr=35.170914,136.88153&daddr=35.168254,136.908537", route.getDataString());

        // call: confirm → the dialer with the store's number
        view(activity, R.id.search_shop_detail_btn_tell).performClick();
        AppDriver.settle();
        // Confirming the call dialog starts ACTION_DIAL, which opens the dialer with the number
        // filled in and places no call.
        press(activity, AlertDialog.BUTTON_POSITIVE);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:052-000-0002", dial.getDataString());

        // favourite: added on the server, removed again, added again and OK → flyers
        view(activity, R.id.search_shop_detail_btn_ad_favor).performClick();
        AppDriver.settle();
        // Adding writes to the server at once; the dialog that follows is closed with its neutral
        // button, which keeps the detail on screen for the next tap.
        assertEquals("S002", serverFavourites());
        press(activity, AlertDialog.BUTTON_NEUTRAL);
        view(activity, R.id.search_shop_detail_btn_ad_favor).performClick();
        AppDriver.settle();
        // A second tap on the same button removes the store, leaving the server's list empty.
        assertEquals("", serverFavourites());
        press(activity, AlertDialog.BUTTON_POSITIVE);
        view(activity, R.id.search_shop_detail_btn_ad_favor).performClick();
        AppDriver.settle();
        // After a third tap adds the store again, the dialog's positive button moves on to the
        // flyer list.
        press(activity, AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen(activity) instanceof FlyerListFragment);
    }

    /** The member's favourites kept on the server, then taken over as after a reinstall. */
    private void favouritesOnTheServer(String storeIdList) throws Exception {
        // The backend's favoriteStore call takes the ids comma-separated in display order, for the
        // member identified by the app's own access token.
        HashMap<String, String> params = new HashMap<>();
        params.put("storeIdList", storeIdList);
        mBackend.server().getBackend().handle("favoriteStore", Setting.CLIENT_API_ID, new MemberUseCase().getAccessToken(), params);
        // The app then fetches the use history synchronously, which brings the server's favourites
        // into the app before any screen reads them.
        new TransferUseCase().callUseHistoryApiInSync();
    }

    /**
     * A registered member with these favourite stores opens a screen from the drawer menu (the item
     * named after the app has started: the menu's classes are set up by the app, MenuSetting first).
     */
    private MainActivity openFromMenu(String favourites, String item) throws Exception {
        MainActivity activity = CouponJobsTest.startRegistered();
        favouritesOnTheServer(favourites);
        ListView menu = activity.findViewById(R.id.drawer_list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Drawer rows hold MenuItemEnum constants, so identity comparison is enough; valueOf
            // throws for an unknown name, and if no row matches, nothing is clicked.
            if (menu.getItemAtPosition(i) == MenuSetting.MenuItemEnum.valueOf(item)) {
                menu.performItemClick(menu.getChildAt(i), i, 0);
            }
        }
        AppDriver.settle();
        return activity;
    }

    private static List<String> rows(ListView list) {
        // a frame passes, so that the list lays its rows out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the result is the rows on screen, top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return names;
    }

    @Test
    public void favouriteStoresReorderedAndDeleted() throws Exception {
        // Server order S003, S001, S012 sets the rows: S003 is 金山店, S001 is 駅前店, and S012 is a
        // closed store whose name carries the closed prefix.
        MainActivity activity = openFromMenu("S003,S001,S012", "favoriteStore");
        assertTrue(screen(activity) instanceof FavoriteStoreListFragment);
        SortableListView list = activity.findViewById(R.id.favorite_store_list_view);
        String closed = activity.getString(R.string.favoriteShop_closedShopName);
        assertEquals(List.of("金山店", "駅前店", closed + "旧市場店"), rows(list));

        // edit: drag 金山店 below 駅前店, delete the closed store, done
        view(activity, R.id.favorite_store_edit).performClick();
        // A long click on the first row starts dragging it; a move to the middle of the second row
        // and a release drop it there, swapping the two rows.
        list.onItemLongClick(list, list.getChildAt(0), 0, 0);
        View second = list.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, second.getTop() + second.getHeight() / 2f, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, second.getTop() + second.getHeight() / 2f, 0));
        AppDriver.settle();
        // After the drag the closed store is still third; in edit mode its row's arrow button
        // deletes it.
        list.getChildAt(2).findViewById(R.id.list_arrow_button).performClick();
        AppDriver.settle();
        assertEquals(List.of("駅前店", "金山店"), rows(list));
        // Edits stay local while editing: the server still holds the original list.
        assertEquals("S003,S001,S012", serverFavourites());
        view(activity, R.id.favorite_store_edit).performClick();
        AppDriver.settle();
        // Pressing the edit button again ends editing and sends the new order without the deleted
        // store.
        assertEquals("S001,S003", serverFavourites());
        // The app's own stored favourite ids must match the server's new order.
        assertEquals(List.of("S001", "S003"), new FavoriteStoreUseCase().getFavoriteStoreIdList());

        // a row opens its store
        list.performItemClick(list.getChildAt(1), 1, 0);
        AppDriver.settle();
        assertTrue(screen(activity) instanceof SearchShopDetailFragment);
        // Row 1 is now 金山店, so its store S003 opens.
        assertEquals("S003", storeIdOf(activity));
    }

    private static FlyerListFragment openFlyers(MainActivity activity) {
        // footer_btn4 is the flyer tab; the flyer screen is returned for further checks.
        view(activity, R.id.footer_btn4).performClick();
        AppDriver.settle();
        return (FlyerListFragment) screen(activity);
    }

    @Test
    public void flyersOfTheFavouriteStores() throws Exception {
        MainActivity activity = CouponJobsTest.startRegistered();
        // S002 comes before S001, so the page must receive them in that order.
        favouritesOnTheServer("S002,S001");
        openFlyers(activity);

        // the flyer page, then the favourite stores handed to its script once it has loaded
        // (WebView runs no page or script under Robolectric: this is what the code asks of it)
        WebView web = activity.findViewById(R.id.flyer_list_webview);
        assertEquals("file:///android_asset/flyerList.html", shadowOf(web).getLastLoadedUrl());
        // The fragment calls the page's script only after the page has finished, passing ids and
        // names joined by commas in favourite order, 栄店 for S002 first.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/flyerList.html");
        assertEquals("javascript:window.showFlyerList('{\"storeIdStr\":\"S002,S001\",\"storeNameStr\":\"栄店,駅前店\",\"viewWidth\":\"310\"}');",
                shadowOf(web).getLastLoadedUrl());

        // a leaflet tapped in the page opens in the in-app browser
        String leaflet = "https://widgets.tokubai.co.jp/sugitomo/leaflet_widget/click?id=123&type=spweb";
        // The leaflet link is caught as a resource load inside the page, not as a navigation, and
        // the fragment turns it into a WebBrowserActivity carrying the link under "url".
        shadowOf(web).getWebViewClient().onLoadResource(web, leaflet);
        AppDriver.settle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(leaflet, browser.getStringExtra("url"));
    }

    @Test
    public void noFavouritesLinkToTheStoreSearchAndOfflineShowsTheMessage() throws Exception {
        MainActivity activity = CouponJobsTest.startRegistered();
        openFlyers(activity);
        // With no favourites, the flyer tab asks the member to search for stores, and its link
        // button opens the store search.
        assertTrue(AppDriver.visibleTexts(activity).contains(activity.getString(R.string.flyer_list_go_serchshop_info)));
        view(activity, R.id.flyer_list_link_btn).performClick();
        AppDriver.settle();
        assertTrue(screen(activity) instanceof SearchShopFragment);

        favouritesOnTheServer("S001");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the flyer tab reports being offline, and after the dialog it
        // says the flyers could not be fetched.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openFlyers(activity);
        assertEquals(activity.getString(R.string.off_line_err_msg), AppDriver.visibleTexts(activity).get(0));
        press(activity, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.visibleTexts(activity).contains(activity.getString(R.string.flyer_list_cannot_get_flyer)));
    }

    /** The member's favourite stores as the server keeps them, in order. */
    private String serverFavourites() {
        // viewUseHistory answers with a JSON object whose favoriteStoreList array holds the stores
        // in the server's order.
        String answer = mBackend.server().getBackend().handle("viewUseHistory", Setting.CLIENT_API_ID,
                new MemberUseCase().getAccessToken(), new HashMap<>());
        List<String> ids = new ArrayList<>();
        for (JsonElement store : JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("favoriteStoreList")) {
            ids.add(store.getAsJsonObject().get("storeId").getAsString());
        }
        // An empty list gives "", as after the last favourite is removed.
        return String.join(",", ids);
    }
}
