/*
 * Runs the SDK end to end through the app's own Application class. DeviceApplication sets up
 * Bluetooth LE, a validated network and a WorkManager that runs work on the calling thread, then
 * lets MainApplication start the SDK. One BeaconSdkServer serves the whole class on a free port.
 * The tests idle the main looper after app start, start BleScanService by hand from the intent the
 * app asked for, and deliver advertisements through the scan's PendingIntent. runNextPeriods makes
 * periodic work due, and waitFor polls where work runs on other threads. dropSingletons clears the
 * SDK's static instances before each app and after the class, so no test sees an earlier app's
 * objects.
 */
package valnerio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.sdkconfig.Analytics;
import app.sdkconfig.Analytics2;
import app.sdkconfig.AuthHolder;
import app.sdkconfig.SdkConfigDao;
import beacon.BeaconManager;
import beaconserver.BeaconSdkServer;
import constant.BeaconEventType;
import content.ContentManager;
import jp.syladex.sugitomo.data.Setting;
import jp.syladex.sugitomo.presenter.MainApplication;
import jp.valnerio.service.BleScanService;
import model.LogRecord;
import monitor.BeaconMonitor;

/**
 * The beacon SDK as the app starts it, against the SDK server stand-in: the API key authorised, the
 * beacons fetched and scanning started at app start with no terms agreed (the server's settings for
 * this app's key need none), a stored beacon's advertisement logged and sent at the next period,
 * the push token registered, Bluetooth turned off and on, and the errors the app is told of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BeaconSdkTest.DeviceApplication.class)
public class BeaconSdkTest {

    /** Beacon 11 of the stand-in's data file as iBeacon advertisement data (flags, Apple manufacturer data). */
    private static final byte[] BEACON_11 = {
            0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15,
            (byte) 0xb9, 0x40, 0x7f, 0x30, (byte) 0xf5, (byte) 0xf8, 0x46, 0x6e,
            (byte) 0xaf, (byte) 0xf9, 0x25, 0x55, 0x6b, 0x57, (byte) 0xfe, 0x6d,
            0x00, 0x64, 0x00, 0x01, (byte) 0xc5};

    /**
     * The data the server was started with; eachPeriodsStatusAndBeaconRunsAreActedOn edits its
     * settings while holding the server's lock.
     */
    private static JsonObject sData;
    private static BeaconSdkServer sServer;

    /**
     * The device the app starts on: Bluetooth LE switched on and a validated network. WorkManager runs
     * the work at once on the calling thread, and the SDK's singletons of an earlier test's app are
     * dropped, before MainApplication starts the SDK.
     */
    public static class DeviceApplication extends MainApplication {
        @Override
        public void onCreate() {
            // The BLE feature and an adapter that is already on let the SDK start scanning at app
            // start.
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            shadowOf(getSystemService(BluetoothManager.class).getAdapter()).setState(BluetoothAdapter.STATE_ON);
            ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // The active network gets INTERNET and VALIDATED, the capabilities a connected-network
            // check looks for.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
            // Singletons are dropped before super.onCreate so the SDK builds new ones bound to
            // this Application.
            dropSingletons();
            // The WorkManager constraint trackers of an earlier app are dropped too.
            Trackers.setInstance(null);
            Executor executor = new SynchronousExecutor();
            // setDelegate makes WorkManager.getInstance return this instance. Its
            // SynchronousExecutor runs the work on the thread that schedules it, so idling the
            // looper is enough for most work to finish.
            WorkManagerImpl.setDelegate(new WorkManagerImpl(this, new Configuration.Builder().setExecutor(executor).build(),
                    new WorkManagerTaskExecutor(executor), true));
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        sData = BeaconSdkServer.defaultData();
        sServer = BeaconSdkServer.start(0, sData);
        // The port is published both as the sdkserver.port property and through ApiConfig before
        // any test's app is created.
        System.setProperty("sdkserver.port", String.valueOf(sServer.getPort()));
        ApiConfig.setServerPort(sServer.getPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        sServer.stop();
        // The WorkManager delegate and the singletons are cleared so later test classes start
        // without this class's app.
        WorkManagerImpl.setDelegate(null);
        dropSingletons();
    }

    @Test
    public void appStartMonitorsWithoutTermsForThisAppsKeyAndAScannedBeaconIsLoggedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Idling runs what app start posted to the main looper, including the work that
        // WorkManager runs at once.
        idle();

        // app start: the key authorised, the device id issued, the beacons to monitor fetched, and
        // monitoring started with nothing agreed, as the server's settings for this app's key allow
        assertTrue(AuthHolder.Companion.getInstance().getAuthStatus().getApiKeyAuthorized());
        assertTrue(Analytics.Companion.getInstance().getUserInfo().getUserDeviceId() > 0);
        // The stored beacon list must contain this UUID text, as served by the server.
        assertTrue(SdkConfigDao.Companion.getInstance().getSdkConfig().getBeaconListJson().contains("B9407F30"));
        assertEquals(0L, Analytics.Companion.getInstance().getAnalyticsConfig().getTermsAgreedAt());
        assertTrue(BbManager.getInstance(app).isMonitoring());

        ServiceController<BleScanService> service = startScanning(app);
        // The advertisement is sent again on each poll until an ENTER log for beacon 11 is stored,
        // since the scan service's timer runs on its own thread.
        waitFor(() -> {
            advertise(app, BEACON_11);
            return beaconLogs().stream().anyMatch(log -> log.getBody().optLong("beacon_id") == 11
                    && log.getBody().optInt("event") == BeaconEventType.ENTER.getCode());
        });

        // the SDK's periodic log sending, at its next period
        runNextPeriods();
        // Beacon entries are gathered from every batch the server received, because several sends
        // may have happened.
        List<JsonElement> sent = new ArrayList<>();
        sServer.getReceivedLogs().forEach(log -> log.getAsJsonArray("beacons").forEach(sent::add));
        assertTrue(sent.toString(), sent.stream().anyMatch(b -> b.getAsJsonObject().get("beacon_id").getAsLong() == 11
                && b.getAsJsonObject().get("event").getAsInt() == BeaconEventType.ENTER.getCode()));
        // The sent beacon logs are deleted on the device.
        assertTrue(beaconLogs().isEmpty());
        service.destroy();
    }

    @Test
    public void bluetoothTurnedOnRestartsTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        ServiceController<BleScanService> service = startScanning(app);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();

        // With the adapter off and the state broadcast sent, the scan service is not stopped.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertEquals(null, shadowOf(app).getNextStoppedService());

        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        // Turning the adapter on stops the scan service and asks for it to start again. The
        // restart is started with startId 2 and must register a new scan.
        assertEquals(BleScanService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(BleScanService.class.getName(), restart.getComponent().getClassName());
        service = Robolectric.buildService(BleScanService.class, restart).create().startCommand(0, 2);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        waitFor(() -> !scanner.getActiveScans().isEmpty());
        service.destroy();
    }

    @Test
    public void pushTokenIsRegisteredAtTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        // An agreement time is stored so the token worker does not wait for the terms.
        Analytics.Companion.getInstance().update(null, null, System.currentTimeMillis(), null, null, null);

        BbManager.getInstance(app).registerFcmToken("fcm-token-9");

        long userDeviceId = Analytics.Companion.getInstance().getUserInfo().getUserDeviceId();
        waitFor(() -> {
            // Each poll moves the main looper's clock on by one second, so work posted with a
            // delay runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "fcm-token-9".equals(sServer.getDeviceToken(userDeviceId));
        });
    }

    @Test
    public void unknownKeyAndNetworkErrorsAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        BbManager sdk = BbManager.getInstance(app);
        List<String> events = new ArrayList<>();
        // Each event is recorded as the action and the message joined by a space, so an empty
        // message leaves a trailing space.
        sdk.callback = (action, message) -> events.add(action + " " + message);

        // An unknown key is reported as BB_ERROR_WORKER carrying the server's reason.
        sdk.initialize("unknown-key");
        idle();
        assertTrue(events.toString(), events.contains("BB_ERROR_WORKER Invalid API key."));

        try (ServerSocket unused = new ServerSocket(0)) {
            ApiConfig.setServerPort(unused.getLocalPort());
        }
        try {
            // The app's real key with no server listening is reported as BB_ERROR_NETWORK with an
            // empty message, and never as authorised.
            sdk.initialize(Setting.BEACON_SDK_API_KEY);
            idle();
        } finally {
            // The port is restored even if initialize throws, so later tests reach the server.
            ApiConfig.setServerPort(sServer.getPort());
        }
        assertTrue(events.toString(), events.contains("BB_ERROR_NETWORK "));
        assertFalse(events.toString(), events.contains("BB_APIKEY_AUTHORIZED "));
    }

    @Test
    public void pushTokenIsSentAgainAfterANetworkFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        Analytics.Companion.getInstance().update(null, null, System.currentTimeMillis(), null, null, null);
        long userDeviceId = Analytics.Companion.getInstance().getUserInfo().getUserDeviceId();
        try (ServerSocket unused = new ServerSocket(0)) {
            ApiConfig.setServerPort(unused.getLocalPort());
        }
        try {
            BbManager.getInstance(app).registerFcmToken("fcm-token-5");
            // the registration fails: the server cannot be reached
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                try {
                    // The token work is looked up by its unique work name. The poll ends once its
                    // first WorkInfo has failed.
                    return WorkManager.getInstance(app).getWorkInfosForUniqueWork("jp.valnerio.worker.api.apikey.DeviceTokenWorker")
                            .get().get(0).getState() == WorkInfo.State.FAILED;
                } catch (Exception e) {
                    // BooleanSupplier cannot throw checked exceptions, so the lookup's exceptions
                    // are rethrown as AssertionError.
                    throw new AssertionError(e);
                }
            });
        } finally {
            ApiConfig.setServerPort(sServer.getPort());
        }
        // The failed run left no token at the server.
        assertEquals(null, sServer.getDeviceToken(userDeviceId));

        // the SDK's infrequent task sends the token again
        BbManager.getInstance(app).infrequentlyExecutedTask(true);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "fcm-token-5".equals(sServer.getDeviceToken(userDeviceId));
        });
    }

    @Test
    public void eachPeriodsStatusAndBeaconRunsAreActedOn() throws Exception {
        idle();
        // The id of the current send-limit work is kept; a new id later shows the work was
        // enqueued again.
        UUID sendLimitCheck = uniqueWorkId("jp.valnerio.worker.api.ContentSendLimitWorker");
        // The server's data is edited under the server's lock, and the status interval is set to
        // 1800 s for the next status answer.
        synchronized (sServer) {
            sData.getAsJsonObject("settings").addProperty("get_status_interval", 1800);
        }
        try {
            runNextPeriods();
        } finally {
            synchronized (sServer) {
                // The interval goes back to 900 s even if the periods fail, so other tests see the
                // usual settings.
                sData.getAsJsonObject("settings").addProperty("get_status_interval", 900);
            }
        }

        // the status run brought a new interval: the status work is scheduled again with it
        WorkSpec status = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase().workSpecDao()
                .getWorkSpec(uniqueWorkId("jp.valnerio.worker.api.apikey.UserStatusWorker").toString());
        // The new interval of 1800 s becomes 1,800,000 ms on the rescheduled WorkSpec.
        assertEquals(1800_000L, status.intervalDuration);
        // the beacon run has the send limits checked again
        assertNotEquals(sendLimitCheck, uniqueWorkId("jp.valnerio.worker.api.ContentSendLimitWorker"));
    }

    private static UUID uniqueWorkId(String name) throws Exception {
        // Returns the id of the first WorkInfo for the unique work name, which changes when the
        // work is enqueued again.
        return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(name).get().get(0).getId();
    }

    /**
     * The scan service that the SDK asked for at app start, started as the system would, with the
     * location permission granted; waits for its first scan.
     */
    private static ServiceController<BleScanService> startScanning(Application app) throws Exception {
        // The intent the app's start asked the system for must be BleScanService's.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BleScanService.class.getName(), intent.getComponent().getClassName());
        // The fine location permission is granted before the service is created, so it can start
        // its scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The service is created and started with startId 1.
        ServiceController<BleScanService> service = Robolectric.buildService(BleScanService.class, intent).create().startCommand(0, 1);
        ShadowBluetoothLeScanner scanner = shadowOf(app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner());
        // Returns only once the shadow scanner has an active scan, since the scan starts from the
        // service's own thread.
        waitFor(() -> !scanner.getActiveScans().isEmpty());
        return service;
    }

    /** The advertisement delivered to the running scan's PendingIntent, as the Bluetooth stack does. */
    private static void advertise(Application app, byte[] advertisement) {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        ArrayList<ScanResult> results = new ArrayList<>();
        // The scan result uses a fixed device address, the parsed advertisement, an RSSI of -60
        // and a timestamp of 0.
        results.add(new ScanResult(adapter.getRemoteDevice("C4:7C:8D:6A:11:22"), ScanRecord.parseFromBytes(advertisement), -60, 0));
        try {
            // The results go to the first active scan's PendingIntent under
            // EXTRA_LIST_SCAN_RESULT.
            shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().get(0).pendingIntent()
                    .send(app, 0, new Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results));
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Idling lets the main looper run the delivery the PendingIntent triggers.
        idle();
    }

    /**
     * Each periodic work's period over, as time passing would make it: its period start moved back
     * by its interval, then WorkManager schedules what is due and runs it.
     */
    private static void runNextPeriods() {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        WorkSpecDao specs = workManager.getWorkDatabase().workSpecDao();
        // Only periodic work is moved. A 900 s work whose period started at T now starts at T
        // minus 900,000 ms, so its next run is due now.
        for (WorkSpec spec : specs.getScheduledWork()) {
            if (spec.isPeriodic()) {
                specs.setPeriodStartTime(spec.id, spec.periodStartTime - spec.intervalDuration);
            }
        }
        // rescheduleEligibleWork hands the due work to the scheduler, and idling lets the
        // synchronous executor's runs and their callbacks finish.
        workManager.rescheduleEligibleWork();
        idle();
    }

    private static List<LogRecord> beaconLogs() {
        // A cutoff of Long.MAX_VALUE returns every stored beacon log, up to 100.
        return Analytics2.Companion.getInstance().getBeaconLogs(Long.MAX_VALUE, 100);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (the scan service's timer runs on its own thread) for up to 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 polls of 100 ms, about 10 s, with the main looper idled after each sleep.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        // The condition is checked once more so a timeout fails with an assertion error.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Clears the stored BbManager, BeaconNotificationManager's instance field, the SdkConfigDao
     * and the sInstance fields of three more classes. A field missing from any of them fails with
     * an AssertionError.
     */
    private static void dropSingletons() {
        BbManager.setStoredInstance(null);
        try {
            java.lang.reflect.Field field = de.BeaconNotificationManager.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SdkConfigDao.setInstance(null);
        for (Class<?> type : new Class<?>[]{BeaconManager.class, BeaconMonitor.class, ContentManager.class}) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField("sInstance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
