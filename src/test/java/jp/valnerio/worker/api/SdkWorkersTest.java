/*
 * Each API worker's success path against BeaconSdkServer. A test authorises the key, runs the
 * worker through SdkWorkerTestBase, then checks what the server received or what the worker
 * stored. Stored results are read from Analytics2, BeaconStore, AuthHolder, SdkConfigDao or the
 * default shared preferences. The expected ids, names and intervals, such as beacons 11 and 13,
 * content 101 and the 900 s status interval, are the ones the server's data returns.
 */
package jp.valnerio.worker.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiConfig;
import app.sdkconfig.Analytics;
import app.sdkconfig.Analytics2;
import app.sdkconfig.AuthHolder;
import app.sdkconfig.BeaconStore;
import app.sdkconfig.SdkConfigDao;
import constant.BeaconEventType;
import constant.BeaconTargetType;
import constant.LogCategory;
import content.ContentRequestParam;
import jp.valnerio.worker.api.content.NotifiedContentWorker;
import jp.valnerio.worker.api.devicetoken.DeviceTokenWorker;
import jp.valnerio.worker.api.downloadgroups.DownloadGroupsWorker;
import jp.valnerio.worker.api.log.SendLogWorker;
import jp.valnerio.worker.api.userstatus.UserStatusWorker;
import jp.valnerio.worker.api.wildcardbeacon.WildcardBeaconWorker;
import com.google.gson.JsonObject;
import model.AuthStatus;
import model.BeaconInfo;
import model.LocationInfo;
import tokenapi.DeviceTokenInputKey;
import wildcarddata.WildcardBeaconInputKey;
import worker.WorkerErrorKey;

/**
 * Each API worker against the SDK server stand-in: what it stores or sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkWorkersTest extends SdkWorkerTestBase {

    @Test
    public void sendLogSendsTheRecordedLogsAndDeletesThem() throws Exception {
        long userDeviceId = authorise(API_KEY);
        // Log times are in seconds.
        long now = System.currentTimeMillis() / 1000;
        Analytics2 logs = Analytics2.Companion.getInstance();
        // One content log for content 101 seen at beacon 11, and one scan-error beacon log, so
        // both arrays of the batch are filled.
        logs.registerContentLog(LogCategory.PUSH, 101, 11, 2, 0, now, 35.68, 139.76, 10.0, 40.0, "fused", 5, "wifi");
        logs.track(BeaconTargetType.NOT_TARGET_BEACON, BeaconEventType.SCAN_ERROR, now, "scan failed: 2");

        assertEquals(ListenableWorker.Result.success(), run(SendLogWorker.class));

        // The first batch carries both the contents and the beacons arrays.
        JsonObject sent = mServer.getReceivedLogs().get(0);
        assertEquals(userDeviceId, sent.get("userdevice_id").getAsLong());
        assertEquals(101, sent.getAsJsonArray("contents").get(0).getAsJsonObject().get("content_id").getAsInt());
        assertEquals("scan failed: 2", sent.getAsJsonArray("beacons").get(0).getAsJsonObject().get("message").getAsString());
        // A cutoff of Long.MAX_VALUE with a limit of 10 would return any remaining log, so an
        // empty list means the sent logs were deleted.
        assertTrue(logs.getContentLogs(Long.MAX_VALUE, 10).isEmpty());
        assertTrue(logs.getBeaconLogs(Long.MAX_VALUE, 10).isEmpty());
        AuthStatus auth = AuthHolder.Companion.getInstance().getAuthStatus();
        // A successful send records its time and resets the failure count to 0.
        assertTrue(auth.getLastSendTime() > 0);
        assertEquals(0, auth.getFailureCount());
    }

    @Test
    public void downloadGroupsStoresTheServersGroupsUntilTheyExpire() throws Exception {
        authorise(API_KEY);

        assertEquals(ListenableWorker.Result.success(), run(DownloadGroupsWorker.class));

        // Beacon 11 is looked up in the store that the download filled.
        BeaconInfo beacon = BeaconStore.Companion.getInstance().getBeaconInfo(11);
        assertEquals("Store front", beacon.getGroups().get(0).getName());
        assertEquals(101L, beacon.getGroups().get(0).getBeaconContents().get(0).getContentId());
        // The expiry is in seconds and must be later than now.
        assertTrue(AuthHolder.Companion.getInstance().getAuthStatus().getExpires() > System.currentTimeMillis() / 1000);
        // until the expiry the download is skipped
        assertEquals("skip (now < expires)", reason(run(DownloadGroupsWorker.class)));
    }

    @Test
    public void deviceTokenIsRegisteredOnceTermsAreAgreed() throws Exception {
        long userDeviceId = authorise(API_KEY);
        Data input = new Data.Builder().putString(DeviceTokenInputKey.TOKEN.getKey(), "fcm-token-1").build();

        // terms not agreed yet: retried later
        assertEquals(ListenableWorker.Result.retry(), run(DeviceTokenWorker.class, input, 0));

        // The third argument is the agreement time, now in milliseconds.
        Analytics.Companion.getInstance().update(null, null, System.currentTimeMillis(), null, null, null);
        // Attempt 1 stands for the retry that follows the earlier retry answer.
        assertEquals(ListenableWorker.Result.success(), run(DeviceTokenWorker.class, input, 1));
        assertEquals("fcm-token-1", mServer.getDeviceToken(userDeviceId));
    }

    @Test
    public void userStatusStoresTheServersSettings() throws Exception {
        authorise(API_KEY);

        assertEquals(ListenableWorker.Result.success(), run(UserStatusWorker.class));

        // The user status from the server is kept in AuthStatus.
        assertEquals(1, AuthHolder.Companion.getInstance().getAuthStatus().getUserStatus());
        // read back from the SdkConfig table by a new DAO
        SdkConfigDao.setInstance(null);
        // The settings come back as a LocationInfo. The send-log interval is a long and the other
        // values are ints.
        LocationInfo config = SdkConfigDao.Companion.getInstance().getSdkConfig();
        assertEquals(900, config.getUserStatusInterval());
        assertEquals(30L, config.getSendLogIntervalMinutes());
        assertEquals(100, config.getMaxLogCount());
        assertTrue(config.isLogBatchEnabled());
    }

    @Test
    public void notifiedContentKeepsTheServersContentList() throws Exception {
        authorise(API_KEY);
        // Content category 1 and a page size of 10 are the parameters sent with the request.
        Data input = new Data.Builder()
                .putInt(ContentRequestParam.SEND_CATEGORY.getKey(), 1)
                .putInt(ContentRequestParam.PAGE_SIZE.getKey(), 10)
                .build();

        assertEquals(ListenableWorker.Result.success(), run(NotifiedContentWorker.class, input, 0));

        // The server's answer is kept as raw JSON under the user key; an empty default makes the
        // JSONObject parse fail if nothing was stored.
        String stored = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(ApiConfig.ApiConfigHolder.getUserKey(), "");
        JSONArray contents = new JSONObject(stored).getJSONObject("data").getJSONArray("contents");
        // The stored answer holds two contents, the first with content id 101.
        assertEquals(2, contents.length());
        assertEquals(101, contents.getJSONObject(0).getInt("content_id"));
    }

    @Test
    public void wildcardBeaconStoresTheRegisteredBeaconItMatches() throws Exception {
        authorise(API_KEY);
        // The scanned beacon's UUID, major, minor, Bluetooth address and position, which the
        // server matches against its registered beacons.
        Data input = new Data.Builder()
                .putString(WildcardBeaconInputKey.UUID.getKey(), "e2c56db5-dffb-48d2-b060-d0f5a71096e0")
                .putInt(WildcardBeaconInputKey.MAJOR.getKey(), 7)
                .putInt(WildcardBeaconInputKey.MINOR.getKey(), 30)
                .putString(WildcardBeaconInputKey.ADDRESS.getKey(), "C4:7C:8D:6A:11:22")
                .putDouble(WildcardBeaconInputKey.LATITUDE.getKey(), 35.68)
                .putDouble(WildcardBeaconInputKey.LONGITUDE.getKey(), 139.76)
                .build();

        ListenableWorker.Result result = run(WildcardBeaconWorker.class, input, 0);

        // The matched beacon id is returned in the output data; the default 0 is returned if it is
        // absent.
        assertEquals(13L, result.getOutputData().getLong(WorkerErrorKey.SUCCESS_BEACON_ID.getKey(), 0));
        BeaconInfo beacon = BeaconStore.Companion.getInstance().getBeaconInfo(13);
        assertNotNull(beacon);
        // The stored beacon belongs to group 10, and content group 102 is stored with it.
        assertEquals(10L, beacon.getGroups().get(0).getId());
        assertNotNull(BeaconStore.Companion.getInstance().getContentGroup(102));
    }
}
