/*
 * Runs the SDK inside Robolectric against a local server started once for the class. The first
 * test grants location permission, sets a last-known GPS fix, reports a beacon detection and
 * counts the notifications posted, then reports the same detection again after a monitoring
 * restart. The second test calls BeaconNotificationManager's rules directly. It feeds them content
 * JSON built by contentJson and a beacon store with one beacon, while changing the battery level
 * and the last-shown times. The idle helper runs queued main-looper work before each assertion
 * that depends on it.
 */
package de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import api.ApiConfig;
import app.sdkconfig.Analytics;
import app.sdkconfig.BeaconStore;
import beaconserver.BeaconSdkServer;
import constant.BeaconEventType;
import content.ContentInfo;
import manager.HolidayManager;
import model.ContentGroup;
import monitor.BeaconMonitor;
import status.AgreementAction;
import valnerio.sdk.BbManager;
import valnerio.sdk.BeaconSdkTest;

/**
 * Beacon content as the app's SDK delivers it: a stored beacon's entry has ConditionalContentWorker
 * fetch the content from the SDK server stand-in and post it once; and the popup rules that decide
 * which content may pop up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BeaconSdkTest.DeviceApplication.class)
public class BeaconContentNotificationTest {

    /**
     * Shared by both tests; created in startServer and stopped in stopServer.
     */
    private static BeaconSdkServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; the port it actually got is then passed to
        // ApiConfig.
        sServer = BeaconSdkServer.start(0);
        ApiConfig.setServerPort(sServer.getPort());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void aBeaconEntryPostsItsConditionalContentOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs work queued on the main looper during application start before the test sets its
        // own state.
        idle();
        // the terms agreed, the device near the store (as the stand-in's conditional content 101 wants)
        Analytics.Companion.getInstance().update(null, null, System.currentTimeMillis(), null, null, null);
        BbManager sdk = BbManager.getInstance(app);
        sdk.recordUserAgreement(AgreementAction.BB_TERMS_AGREED, "");
        // Without this grant the location permission check fails and no location is available to
        // the content rules.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6813);
        here.setLongitude(139.7670);
        here.setTime(System.currentTimeMillis());
        // The fix is stamped with the current time so it counts as a fresh last-known location.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // The detection's work runs through the looper, so nothing is posted until idle runs it.
        BeaconMonitor.companion.getInstance(app).onDetected(11, -60);
        idle();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification proves the content was posted once and not once per step.
        assertEquals(1, posted.size());
        assertEquals("Welcome", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // the app sets no icon of its own: the notification takes the application's
        assertEquals(jp.syladex.sugitomo.R.drawable.ic_launcher, posted.get(0).getSmallIcon().getResId());

        // monitoring restarted and the beacon entered again the same day: content 101 pops up once a day
        sdk.stopMonitoring();
        sdk.startMonitoring();
        // The same detection on the same day after a restart must leave the count at 1.
        BeaconMonitor.companion.getInstance(app).onDetected(11, -60);
        idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void popupRulesDecideWhichContentMayPopUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        BeaconNotificationManager manager = BeaconNotificationManager.Companion.getInstance(app);
        Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        // Today's Tokyo date as yyyy-MM-dd; Calendar months start at 0, hence the +1, so January
        // becomes "01". It is used as a no-popup date below.
        String today = String.format("%04d-%02d-%02d", tokyo.get(Calendar.YEAR), tokyo.get(Calendar.MONTH) + 1, tokyo.get(Calendar.DATE));
        // Minutes since midnight in Tokyo; e.g. 13:05 gives 785.
        int nowMin = tokyo.get(Calendar.HOUR_OF_DAY) * 60 + tokyo.get(Calendar.MINUTE);
        // A one-minute window that does not contain now: "00:00", unless now is exactly midnight,
        // in which case "23:59".
        String otherMinute = nowMin == 0 ? "23:59" : "00:00";

        // holidays (no-popup on national holidays), publish window, no-popup dates, days and times
        assertTrue(manager.shouldSendContent(content(1, 0, 0, "", "sun;mon;tue;wed;thu;fri;sat", "00:00", "23:59", ""), false));
        assertFalse(manager.shouldSendContent(content(1, 0, 0, "", "sun;mon;tue;wed;thu;fri;sat", "00:00", "23:59", ""), true));
        // With from empty, contentJson adds no send_settings, so only the publish_to date lies in
        // the past, and the content is refused.
        assertFalse(manager.shouldSendContent(content(1, 0, 0, "2000-01-01T00:00:00Z", "", "", "", ""), false));
        // Listing today as a no-popup date refuses the content.
        assertFalse(manager.shouldSendContent(content(1, 0, 0, "", "sun;mon;tue;wed;thu;fri;sat", "00:00", "23:59", today), false));
        // An empty day list with a full-day window is refused.
        assertFalse(manager.shouldSendContent(content(1, 0, 0, "", "", "00:00", "23:59", ""), false));
        // A window that excludes the current minute is refused.
        assertFalse(manager.shouldSendContent(content(1, 0, 0, "", "sun;mon;tue;wed;thu;fri;sat", otherMinute, otherMinute, ""), false));
        // tokyoDate uses zero-based Calendar month constants; two dates must count as holidays and
        // the day after the second must not.
        assertTrue(HolidayManager.Companion.getInstance().isHoliday(tokyoDate(2025, Calendar.JANUARY, 13)));
        assertTrue(HolidayManager.Companion.getInstance().isHoliday(tokyoDate(2025, Calendar.MAY, 6)));
        assertFalse(HolidayManager.Companion.getInstance().isHoliday(tokyoDate(2025, Calendar.MAY, 7)));

        // once, once a day, always; and a battery threshold of 30 %
        JSONArray contents = new JSONArray()
                .put(contentJson(201, 0, 0, "", "", "", "", "")).put(contentJson(202, 1, 0, "", "", "", "", ""))
                .put(contentJson(203, 2, 0, "", "", "", "", "")).put(contentJson(204, 2, 30, "", "", "", "", ""));
        // One beacon with id 2 belongs to group 2, which lists contents 201 to 204; popups reads
        // beacon 2 back from this store.
        BeaconStore store = BeaconStore.Companion.getInstance();
        store.saveContents(contents);
        store.saveGroups(new JSONArray().put(new JSONObject().put("id", 2).put("parent_id", 1)
                .put("beacon_contents", new JSONArray("[201,202,203,204]"))));
        store.saveBeacons(new JSONArray().put(new JSONObject().put("id", 2).put("uuid", "U").put("group_ids", new JSONArray("[2]"))));
        BatteryManager battery = app.getSystemService(BatteryManager.class);
        // At 50 % charge, content 204 with its threshold of 30 is left out; at 20 % it is
        // included.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        assertEquals(List.of(201L, 202L, 203L), popups(manager, store));
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 20);
        assertEquals(List.of(201L, 202L, 203L, 204L), popups(manager, store));
        for (long id = 201; id <= 204; id++) {
            // Marks all four as just shown; after that only 203 and 204, display_indicator 2, are
            // still returned.
            manager.saveLastShownTime(id);
        }
        assertEquals(List.of(203L, 204L), popups(manager, store));
        // Now in seconds minus 86400, one day earlier.
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        // Writes the "popup_<id>" preferences directly as int seconds, backdating 201 and 202.
        // Only 202, indicator 1, comes back, while 201, indicator 0, stays excluded.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("popup_201", (int) yesterday).putInt("popup_202", (int) yesterday).commit();
        assertEquals(List.of(202L, 203L, 204L), popups(manager, store));
    }

    /**
     * Content ids picked for an entry event on beacon 2, in the order the manager returns them.
     */
    private static List<Long> popups(BeaconNotificationManager manager, BeaconStore store) {
        return manager.findTargetBeaconPopups(store.getBeaconInfo(2), BeaconEventType.ENTER).stream()
                .map(ContentInfo::getContentId).collect(Collectors.toList());
    }

    private static ContentGroup content(long id, int indicator, int battery, String publishTo, String days, String from, String to,
            String nopopDates) throws Exception {
        return ContentGroup.Companion.fromJson(contentJson(id, indicator, battery, publishTo, days, from, to, nopopDates));
    }

    /**
     * Every content gets event_type 1.
     */
    private static JSONObject contentJson(long id, int indicator, int battery, String publishTo, String days, String from, String to,
            String nopopDates) throws Exception {
        JSONObject json = new JSONObject().put("content_id", id).put("event_type", 1).put("display_indicator", indicator)
                .put("battery_threshold", battery).put("publish_to", publishTo);
        // An empty from means no send_settings at all, and then days, to and nopopDates are
        // ignored; e.g. the empty-days case passes "00:00" so that its settings exist.
        if (!from.isEmpty()) {
            json.put("send_settings", new JSONArray().put(new JSONObject().put("popup_day", days).put("popup_start_time", from)
                    .put("popup_end_time", to).put("is_nopop_natlholiday", 1).put("nopop_date", nopopDates)));
        }
        return json;
    }

    private static Calendar tokyoDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        // clear() zeroes the time fields, so the date is midnight in Tokyo and not the current
        // time of day on that date.
        date.clear();
        date.set(year, month, day);
        return date;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including tasks posted while it runs, before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
