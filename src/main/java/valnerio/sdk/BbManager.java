/*
 * Acts as the single entry point that sets up and drives the SDK's background work and beacon
 * monitoring. initialize stores the API key, resets authorization, cancels earlier tagged work and
 * enqueues an API key worker; on BLE-capable devices it also schedules the user status, send log,
 * beacon and periodic works. Each enqueue posts a main-thread observer through
 * observeUntilFinished, and the state handlers chain further works, such as content send limit
 * after a beacon run. startMonitoring starts scanning only once the key is authorized, BLE is
 * present, terms are accepted and initialize has created the components. Otherwise startRequested
 * stays set, and sendNotificationToApp or infrequentlyExecutedTask retries the start.
 */
package valnerio.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import api.ApiConfig;
import beacon.BeaconInputKey;
import beacon.BeaconManager;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import content.ContentManager;
import tokenapi.DeviceTokenInputKey;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import jp.valnerio.worker.api.apikey.ApiKeyWorker;
import jp.valnerio.worker.api.beacon.BeaconWorker;
import jp.valnerio.worker.api.contentsendlimit.ContentSendLimitWorker;
import jp.valnerio.worker.api.devicetoken.DeviceTokenWorker;
import jp.valnerio.worker.api.downloadgroups.DownloadGroupsWorker;
import jp.valnerio.worker.api.log.SendLogWorker;
import jp.valnerio.worker.api.periodic.PeriodicWorker;
import jp.valnerio.worker.api.userstatus.UserStatusWorker;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import model.AuthStatus;
import model.LocationInfo;
import monitor.BeaconMonitor;
import de.BeaconNotificationManager;
import config.ConfigHolder;
import constant.LogCategory;
import constant.PermissionState;
import status.AgreementAction;
import status.AuthorizationStatus;
import storage.Storage;
import app.sdkconfig.Analytics;
import app.sdkconfig.Analytics2;
import app.sdkconfig.AuthHolder;
import app.sdkconfig.BeaconStore;
import app.sdkconfig.SdkConfigDao;
import util.ApiKeyStorage;
import util.BeaconScanFactory;
import util.Converters;
import util.Logger;
import util.PermissionChecker;
import util.ScanLogWriter;

import worker.WorkerErrorKey;

/**
 * BeaconBankのSDKの各機能にアクセスするためのインターフェイス。
 *
 * <pre>このクラスから以下の機能を実行する
 *
 * <li>APIKeyの設定
 * <li>BLEのモニタリングの開始/停止
 * <li>BbCallbackの設定
 * <li>通知チャネルと通知アイコンの設定
 */
public final class BbManager {
    /**
     * Lazily creates and hands out the one BbManager; both static names point at the same provider
     * object.
     */
    public static final InstanceProvider companion = new InstanceProvider(null);
    public static final InstanceProvider Companion = companion;
    /**
     * Written only inside the provider's synchronized block, but read without the lock first;
     * being volatile, a thread that sees it non-null also sees the finished constructor writes.
     */
    private static volatile BbManager sInstance;

    private final Context context;
    /**
     * Default shared preferences of the given context, handed to Storage together with the
     * configured storage key.
     */
    private final SharedPreferences prefs;
    private final Storage storage;

    /**
     * Empty until initialize stores the key the app passed in.
     */
    private String apiKey;
    /**
     * Interval in seconds of the last scheduled periodic BeaconWorker; starts at the configured
     * default and is compared with each newly computed interval to decide whether to re-enqueue.
     */
    private long beaconInterval;
    /**
     * Token waiting to be registered; enqueueRegisterFcmToken sets it and only a SUCCEEDED
     * DeviceTokenWorker empties it, so a non-empty value means "not yet registered".
     */
    private String fcmToken;

    private Notification notification;
    /**
     * Set true only when ApiKeyWorker reports SUCCEEDED and set false by each initialize;
     * startMonitoring and infrequentlyExecutedTask both gate on it.
     */
    private boolean apiKeyAuthorized;
    /**
     * True from a startMonitoring call that actually started the components until stopMonitoring;
     * isMonitoring, isScanning and getEnableScan all return this value.
     */
    private boolean monitoring;
    /**
     * Records that the app asked to monitor; it stays true while any start precondition fails and
     * is cleared when monitoring starts or stopMonitoring runs.
     */
    private boolean startRequested;
    /**
     * Copy of the device id held in the analytics config, taken during initialize; null when none
     * is stored.
     */
    private Long userDeviceId;

    /**
     * Id of the current periodic BeaconWorker; null until the first schedule, then used to cancel
     * that work before a new interval is enqueued.
     */
    private UUID beaconWorkId;
    /**
     * Wall-clock millis of the last infrequentlyExecutedTask that passed the interval check; it
     * starts at 0, so the first call passes.
     */
    private long lastInfrequentTaskTime;

    /**
     * These three components are fetched only in initialize, and only when isSupportOs is true;
     * startMonitoring refuses to start while any of them is still null.
     */
    private ContentManager contentManager;
    private BeaconMonitor beaconMonitor;
    private BeaconManager bleManager;

    /**
     * User status interval in seconds as read when that work was last scheduled; compared with the
     * config after each run.
     */
    private int userStatusPeriod;
    /**
     * Send log interval in minutes as read by enqueueScheduledUserStatus, not by
     * enqueueScheduledSendLogs; after each user status run a differing config value reschedules
     * send logs.
     */
    private long sendLogPeriod;
    /**
     * Ids of the scheduled works, kept so that each reschedule can cancel the previous one by id.
     */
    private UUID userStatusWorkId;
    private UUID sendLogWorkId;
    /**
     * The last state seen of the scheduled beacon and user status works. A periodic work never
     * reaches SUCCEEDED or FAILED: each run, failed or not, ends with RUNNING turning back to
     * ENQUEUED.
     */
    private WorkInfo.State beaconWorkState;
    private WorkInfo.State userStatusState;

    /**
     * Receives every onNotify from sendNotificationToApp and sendDebugMessage; while it is null,
     * those notifications are dropped.
     */
    public BbCallback callback;
    /**
     * Set and cleared together with monitoring by startMonitoring and stopMonitoring.
     */
    public boolean enabled;
    /**
     * The filter fields are read when startMonitoring starts the scan and again after each
     * finished user status run; changes made in between take effect only at those points.
     */
    public boolean filterEnabled;
    public Integer filterMajor;
    public Integer filterMinor;
    public String filterUuid;
    public String filterName;
    public String filterNamespace;
    public boolean filterFlag;
    /**
     * Starts false; sendDebugMessage forwards messages only while it is true.
     */
    private boolean debugEnabled;
    /**
     * Created and added to the process lifecycle only by the first initialize call, so later calls
     * do not register a second observer.
     */
    private ProcessLifecycleObserver lifecycleObserver;

    /**
     * Private, so instances come only from InstanceProvider; the context given here is kept for
     * the life of the process-wide instance.
     */
    private BbManager(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        ApiConfig.BbConstantsKeys constants = ApiConfig.ApiConfigHolder;
        String storageKey = constants.getStorageKey();
        // Backed by the default preferences under the configured storage key, with an empty string
        // as the third argument.
        this.storage = new Storage(
                this.prefs,
                storageKey,
                ""
        );

        this.apiKey = "";
        this.beaconInterval = constants.getDefaultBeaconInterval();
        this.fcmToken = "";
        // ConfigHolder and the scan log writer are set up here, before any other member runs, and
        // the first log line records the device model and OS release.
        ConfigHolder.Companion.initialize(context);
        ScanLogWriter.Writer scanLogWriter = ScanLogWriter.instance;
        scanLogWriter.init(context);
        scanLogWriter.write(context, "BbManager.init model:" + Converters.Companion.getModel() + " os:" + Build.VERSION.RELEASE);
    }

    /**
     * The marker argument is ignored; this only gives InstanceProvider access to the private
     * constructor.
     */
    public BbManager(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    /**
     * Raw accessors for the static instance; InstanceProvider uses them inside its double-checked
     * creation.
     */
    public static final BbManager getStoredInstance() {
        return BbManager.sInstance;
    }

    public static final void setStoredInstance(BbManager inst) {
        BbManager.sInstance = inst;
    }

    /**
     * Both static getters delegate to the same lazy singleton, so only the context passed on the
     * very first call is kept.
     */
    public static BbManager getInstance(Context context) {
        return companion.getInstance2(context);
    }

    public static BbManager getInstance2(Context context) {
        return companion.getInstance2(context);
    }

    /**
     * Runs ApiKeyWorker once the device is online; checkDevice decides whether a successful run
     * also triggers an immediate beacon fetch.
     */
    private final void enqueueApiKeyWorker(boolean checkDevice) {
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueApiKeyWorker() start");
        final WorkManager workManager = WorkManager.getInstance(this.context);

        // The shared work tag lets initialize cancel this and every other SDK work with one
        // cancelAllWorkByTag call.
        final OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(ApiKeyWorker.class).addTag(ApiConfig.ApiConfigHolder.getWorkTag())
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build();

        // With KEEP, if a work of this name is still unfinished, this request is not enqueued; its
        // id then has no WorkInfo, and the observer below sees only null, which onApiKeyState
        // ignores.
        workManager.enqueueUniqueWork("jp.valnerio.worker.api.apikey.ApiKeyWorker", ExistingWorkPolicy.KEEP, req);
        // LiveData.observeForever must be called on the main thread, so the observer is attached
        // from a post to the main looper rather than on the calling thread.
        new Handler(Looper.getMainLooper()).post(() -> observeApiKeyWorker(workManager, req, this, checkDevice));
        loggerPrinter.log("BbManager", "enqueueApiKeyWorker() end");
    }

    /**
     * Feeds every state change of this request to onApiKeyState and detaches once the work is
     * finished.
     */
    private static final void observeApiKeyWorker(final WorkManager workManager, final OneTimeWorkRequest request, final BbManager manager, final boolean checkDevice) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onApiKeyState(manager, checkDevice, workInfo));
    }

    /**
     * Turns the API key work result into SDK state and callback notifications; intermediate states
     * such as ENQUEUED or RUNNING only get logged.
     */
    private static final void onApiKeyState(final BbManager manager, final boolean checkDevice, final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueApiKeyWorker() ApiKeyWorker state -> " + workInfo.getState());
        // The flag is set before the notification because sendNotificationToApp may call
        // startMonitoring, which checks apiKeyAuthorized first; the reverse order would leave a
        // pending start blocked.
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            manager.apiKeyAuthorized = true;
            manager.sendNotificationToApp(AgreementAction.BB_APIKEY_AUTHORIZED, "");
            // isSupportOs is passed as checkDevice, so the immediate one-time beacon fetch, with
            // beacon id 0 and no forced update, runs only on BLE devices.
            if (checkDevice) {
                manager.enqueueMonitoringBeacon(0, 0);
            }
            // Each success sends logs only if the SDK config enables log sending, and restarts the
            // download groups schedule, which uses REPLACE.
            if (SdkConfigDao.Companion.getInstance().getSdkConfig().isSendLogEnabled()) {
                manager.enqueueSendLogs();
            }
            manager.enqueueScheduledDownloadGroupsWorker();
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            // The failure reason is compared with the configured network error text; an equal
            // reason gives BB_ERROR_NETWORK with an empty message, any other gives BB_ERROR_WORKER
            // carrying the reason, where String.valueOf turns a missing reason into "null".
            loggerPrinter.log("BbManager", "enqueueApiKeyWorker() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
            if (Objects.equals(workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()), ApiConfig.ApiConfigHolder.getNetworkErrorMessage())) {
                manager.sendNotificationToApp(AgreementAction.BB_ERROR_NETWORK, "");
            } else {
                manager.sendNotificationToApp(AgreementAction.BB_ERROR_WORKER, String.valueOf(workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey())));
            }
        }
    }

    /**
     * Runs ContentSendLimitWorker without a network constraint; KEEP drops the request while an
     * earlier one of the same name is unfinished.
     */
    public final void enqueueContentSendLimit() {
        final WorkManager workManager;
        final OneTimeWorkRequest req;
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueContentSendLimit() start");
        workManager = WorkManager.getInstance(this.context);
        req = new OneTimeWorkRequest.Builder(ContentSendLimitWorker.class).addTag(ApiConfig.ApiConfigHolder.getWorkTag()).build();

        workManager.enqueueUniqueWork("jp.valnerio.worker.api.ContentSendLimitWorker", ExistingWorkPolicy.KEEP, req);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> observeContentSendLimit(workManager, req, this));
        loggerPrinter.log("BbManager", "enqueueContentSendLimit() end");
    }

    private static final void observeContentSendLimit(WorkManager workManager, OneTimeWorkRequest request, BbManager manager) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onContentSendLimitState(manager, workInfo));
    }

    /**
     * Handles only terminal states; either success or failure reloads the limit in BeaconManager,
     * so a failed fetch still makes BeaconManager re-read its current values.
     */
    private static final void onContentSendLimitState(final BbManager manager, final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueContentSendLimit() ContentSendLimitWorker state -> " + workInfo.getState());
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED || workInfo.getState() == WorkInfo.State.FAILED) {
            if (workInfo.getState() == WorkInfo.State.FAILED) {
                loggerPrinter.log("BbManager", "enqueueContentSendLimit() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
            }
            // BeaconManager is looked up through its companion here rather than through the
            // bleManager field, so this also works when initialize did not set that field.
            BeaconManager.companion.getInstance(manager.context).reloadContentSendLimit();
            final AuthHolder.Companion authFactory = AuthHolder.Companion;
            final AuthStatus authStatus = authFactory.getInstance().getAuthStatus();
            // Only when both stored coordinates are exactly -1.0 does it call
            // AuthHolder.update$default with every value null and the mask shown; what that
            // changes is decided inside AuthHolder.
            if (authStatus.getLatitude() == -1.0 && authStatus.getLongitude() == -1.0) {
                AuthHolder.update$default(authFactory.getInstance(), null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, 0, 2097151, null);
            }
        }
    }

    /**
     * Queues DeviceTokenWorker five seconds later, once online, with the token as its only input
     * value.
     */
    private final void enqueueRegisterFcmToken(String token) {
        Logger.Printer loggerPrinter;
        final WorkManager workManager;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueRegisterFcmToken() start");
        // The token is stored before enqueueing so that it stays pending even when KEEP drops this
        // request because an older token work is still unfinished.
        this.fcmToken = token;
        workManager = WorkManager.getInstance(this.context);

        final WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DeviceTokenWorker.class).addTag(ApiConfig.ApiConfigHolder.getWorkTag())
                .setInitialDelay(5L, TimeUnit.SECONDS).setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
        // A one-element pair array copied into Data; the key comes from DeviceTokenInputKey.TOKEN.
        final Pair[] pairArr = {TuplesKt.to(DeviceTokenInputKey.TOKEN.getKey(), token)};
        final Data.Builder dataBuilder = new Data.Builder();
        final Pair pair = pairArr[0];
        dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        final Data data = dataBuilder.build();
        final OneTimeWorkRequest req = ((OneTimeWorkRequest.Builder) builder.setInputData(data)).build();

        // KEEP under a fixed unique name means at most one token registration is unfinished at a
        // time.
        workManager.enqueueUniqueWork("jp.valnerio.worker.api.apikey.DeviceTokenWorker", ExistingWorkPolicy.KEEP, req);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> observeDeviceToken(workManager, req, this));
        loggerPrinter.log("BbManager", "enqueueRegisterFcmToken() end");
    }

    private static final void observeDeviceToken(final WorkManager workManager, final OneTimeWorkRequest request, final BbManager manager) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onDeviceTokenState(manager, workInfo));
    }

    /**
     * Logs each state; the FAILED reason comes from the worker's output data.
     */
    private static final void onDeviceTokenState(final BbManager manager, final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueDeviceToken() DeviceTokenWorker state -> " + workInfo.getState());
        if (workInfo.getState() == WorkInfo.State.FAILED) {
            loggerPrinter.log("BbManager", "enqueueDeviceToken() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
        } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            // Only success clears the token. A failure leaves fcmToken non-empty, and
            // infrequentlyExecutedTask then sends it again.
            manager.fcmToken = "";
        }
    }

    /**
     * One-time BeaconWorker fetch; beaconId and forceUpdate reach the worker as Integer input
     * values, and initialization's follow-up passes 0 for both.
     */
    public final void enqueueMonitoringBeacon(int beaconId, int forceUpdate) {
        Logger.instance.log("BbManager", "enqueueMonitoringBeacon() start");
        final WorkManager workManager = WorkManager.getInstance(this.context);

        final WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(BeaconWorker.class).addTag(ApiConfig.ApiConfigHolder.getWorkTag());
        final Pair[] pairArr = new Pair[2];
        // Integer.valueOf boxes the ints because Data.Builder.put takes an Object and stores
        // Integers as int entries.
        pairArr[0] = TuplesKt.to(BeaconInputKey.DETECTED_BEACON_ID.getKey(), Integer.valueOf(beaconId));
        pairArr[1] = TuplesKt.to(BeaconInputKey.FORCE_UPDATE.getKey(), Integer.valueOf(forceUpdate));
        final Data.Builder dataBuilder = new Data.Builder();
        int index = 0;
        // Copies each key/value pair into the Data builder in order; a repeated key would keep the
        // later value.
        while (index < pairArr.length) {
            final Pair pair = pairArr[index];
            index++;
            dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        }
        final Data data = dataBuilder.build();
        // Requires a connected network; without one, the work waits in ENQUEUED.
        final OneTimeWorkRequest req = ((OneTimeWorkRequest.Builder) builder.setInputData(data)).setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build();

        // KEEP under the BeaconWorker name: a second call while one is unfinished is ignored and
        // its observer only ever sees null.
        workManager.enqueueUniqueWork("jp.valnerio.worker.api.beacon.BeaconWorker", ExistingWorkPolicy.KEEP, req);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> observeMonitoringBeacon(workManager, req, this));
        Logger.instance.log("BbManager", "enqueueMonitoringBeacon() end");
    }

    private static final void observeMonitoringBeacon(final WorkManager workManager, final OneTimeWorkRequest request, final BbManager manager) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onBeaconState(manager, workInfo));
    }

    /**
     * After a successful fetch, the monitor is stopped and started again, then the content send
     * limit is refreshed; a FAILED fetch only logs its reason.
     */
    private static final void onBeaconState(final BbManager manager, final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueMonitoringBeacon() BeaconWorker state -> " + workInfo.getState());
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            // Each step is skipped while the monitor is null, that is, when initialize did not
            // create it.
            final BeaconMonitor beaconMonitor = manager.beaconMonitor;
            if (beaconMonitor != null) {
                beaconMonitor.stop();
            }
            final BeaconMonitor beaconMonitor2 = manager.beaconMonitor;
            if (beaconMonitor2 != null) {
                beaconMonitor2.start();
            }
            manager.enqueueContentSendLimit();
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            loggerPrinter.log("BbManager", "enqueueMonitoringBeacon() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
        }
    }

    // Bit 0 of the mask selects the default value of forceIntervalIgnore.
    public static void runInfrequentTaskDefault(BbManager bbManager, boolean forceIntervalIgnore, int mask, Object marker) {
        // Example: mask 1 always passes false, mask 0 passes the caller's flag through; the marker
        // argument is never read.
        bbManager.infrequentlyExecutedTask((mask & 1) != 0 ? false : forceIntervalIgnore);
    }

    /**
     * Schedules PeriodicWorker at the configured interval in seconds; WorkManager raises any
     * period below its 15-minute minimum to that minimum.
     */
    private final void enqueuePeriodicWorker() {
        Logger.Printer loggerPrinter;
        final WorkManager workManager;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueuePeriodicWorker() start");
        workManager = WorkManager.getInstance(this.context);

        final ApiConfig.BbConstantsKeys constants = ApiConfig.ApiConfigHolder;
        final PeriodicWorkRequest req = new PeriodicWorkRequest.Builder(PeriodicWorker.class, constants.getPeriodicIntervalSeconds(), TimeUnit.SECONDS)
                .addTag(constants.getWorkTag()).build();

        // REPLACE cancels any existing work of this name, so every call restarts the schedule from
        // the new request.
        workManager.enqueueUniquePeriodicWork("jp.valnerio.lib.PeriodicWorker", ExistingPeriodicWorkPolicy.REPLACE, req);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> observePeriodicWorker(workManager, req));
        loggerPrinter.log("BbManager", "enqueuePeriodicWorker() end");
    }

    private static final void observePeriodicWorker(final WorkManager workManager, final PeriodicWorkRequest request) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onPeriodicState(workInfo));
    }

    /**
     * A periodic work finishes only when cancelled, for example by the next REPLACE; that
     * CANCELLED state is what lets observeUntilFinished drop the old observer.
     */
    private static final void onPeriodicState(final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueuePeriodicWorker() PeriodicWorker state -> " + workInfo.getState());
        if (workInfo.getState() == WorkInfo.State.FAILED) {
            loggerPrinter.log("BbManager", "enqueuePeriodicWorker() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
        }
    }

    /**
     * Periodic DownloadGroupsWorker, restarted on each API key success because REPLACE discards
     * the running schedule.
     */
    private final void enqueueScheduledDownloadGroupsWorker() {
        Logger.Printer loggerPrinter;
        final WorkManager workManager;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueScheduledDownloadGroupsWorker() start");
        workManager = WorkManager.getInstance(this.context);

        final ApiConfig.BbConstantsKeys constants = ApiConfig.ApiConfigHolder;
        final PeriodicWorkRequest req = new PeriodicWorkRequest.Builder(DownloadGroupsWorker.class, constants.getDownloadGroupsIntervalSeconds(), TimeUnit.SECONDS)
                .addTag(constants.getWorkTag()).build();

        // The unique name keeps at most one download groups schedule alive at a time.
        workManager.enqueueUniquePeriodicWork("jp.valnerio.worker.api.apikey.DownloadGroupsWorker", ExistingPeriodicWorkPolicy.REPLACE, req);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> observeDownloadGroups(workManager, req));
        loggerPrinter.log("BbManager", "enqueueScheduledDownloadGroupsWorker() end");
    }

    private static final void observeDownloadGroups(final WorkManager workManager, final PeriodicWorkRequest request) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onDownloadGroupsState(workInfo));
    }

    /**
     * Only logs state changes and, on FAILED, the reason from the output data.
     */
    private static final void onDownloadGroupsState(final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueScheduledDownloadGroupsWorker() DownloadGroupsWorker state -> " + workInfo.getState());
        if (workInfo.getState() == WorkInfo.State.FAILED) {
            loggerPrinter.log("BbManager", "enqueueScheduledDownloadGroupsWorker() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
        }
    }

    /**
     * Works out the beacon interval in seconds and reschedules the periodic BeaconWorker only when
     * it differs from the one already scheduled.
     */
    private final void enqueueScheduledMonitoringBeaconsIfNeeds() {
        Logger.Printer loggerPrinter;
        long interval;
        final WorkManager workManager;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueScheduledMonitoringBeaconsIfNeeds() start");
        workManager = WorkManager.getInstance(this.context);
        // Example: a configured 30 minutes gives 1800 seconds; 0 minutes falls through to the scan
        // factory, and if that also returns 0, to the default interval.
        interval = SdkConfigDao.Companion.getInstance().getSdkConfig().getBeaconIntervalMinutes() * 60;
        if (interval == 0L) {
            final BeaconScanFactory.Companion scanFactory = BeaconScanFactory.companion;
            final ApiConfig.BbConstantsKeys constants = ApiConfig.ApiConfigHolder;
            interval = scanFactory.getScanInterval(this.context, constants.getBeaconScanUuid(), constants.getBeaconScanName());
        }
        if (interval == 0L) {
            interval = ApiConfig.ApiConfigHolder.getDefaultBeaconInterval();
        }
        final UUID workId = this.beaconWorkId;
        final String message;
        // Skips only when a work already exists and its interval is unchanged, so the first call
        // always schedules.
        if (workId != null && this.beaconInterval == interval) {
            message = "実行間隔が変わらないのでskip";
        } else {
            this.beaconInterval = interval;
            // The work is enqueued without a unique name, so cancelling by the stored id is the
            // only thing that stops the previous schedule from running alongside the new one.
            if (workId != null) {
                workManager.cancelWorkById(workId);
            }
            final WorkRequest.Builder builder = new PeriodicWorkRequest.Builder(BeaconWorker.class, this.beaconInterval, TimeUnit.SECONDS)
                    .addTag(ApiConfig.ApiConfigHolder.getWorkTag());
            final Pair[] pairArr = new Pair[2];
            // Periodic runs always ask for beacon id 0 with forceUpdate 1, unlike the one-time
            // fetch after authorization, which passes 0 for both.
            pairArr[0] = TuplesKt.to(BeaconInputKey.DETECTED_BEACON_ID.getKey(), Integer.valueOf(0));
            pairArr[1] = TuplesKt.to(BeaconInputKey.FORCE_UPDATE.getKey(), Integer.valueOf(1));
            final Data.Builder dataBuilder = new Data.Builder();
            int index = 0;
            while (index < pairArr.length) {
                final Pair pair = pairArr[index];
                index++;
                dataBuilder.put((String) pair.getFirst(), pair.getSecond());
            }
            final Data data = dataBuilder.build();
            final PeriodicWorkRequest req = ((PeriodicWorkRequest.Builder) builder.setInputData(data)).setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build();

            // Plain enqueue, not unique work, and under the shared tag, so initialize's
            // cancelAllWorkByTag also clears it.
            workManager.enqueue(req);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> observeScheduledMonitoringBeacons(workManager, req, this));
            // The new id is stored after the enqueue so the next change can cancel exactly this
            // work.
            this.beaconWorkId = req.getId();
            message = "enqueueScheduledMonitoringBeaconsIfNeeds() end";
        }
        loggerPrinter.log("BbManager", message);
    }

    private static final void observeScheduledMonitoringBeacons(final WorkManager workManager, final PeriodicWorkRequest request, final BbManager manager) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onMonitoringBeaconsState(manager, workInfo));
    }

    /**
     * Treats each RUNNING-to-ENQUEUED transition as the end of one periodic run, because a
     * periodic work never reports SUCCEEDED.
     */
    private static final void onMonitoringBeaconsState(final BbManager manager, final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueScheduledMonitoringBeaconsIfNeeds() UserStatusWorker state -> " + workInfo.getState());
        // Example: the states ENQUEUED, RUNNING, ENQUEUED give runEnded on the third change only;
        // the first change compares against a null or stale state and never matches.
        final boolean runEnded = manager.beaconWorkState == WorkInfo.State.RUNNING && workInfo.getState() == WorkInfo.State.ENQUEUED;
        // The field is shared by every observer of this kind, so a replaced work's CANCELLED also
        // lands here before the new work's states arrive.
        manager.beaconWorkState = workInfo.getState();
        if (runEnded) {
            final BeaconMonitor beaconMonitor = manager.beaconMonitor;
            if (beaconMonitor != null) {
                beaconMonitor.stop();
            }
            final BeaconMonitor beaconMonitor2 = manager.beaconMonitor;
            if (beaconMonitor2 != null) {
                beaconMonitor2.start();
            }
            // Same follow-up as a successful one-time fetch: restart the monitor, then refresh the
            // send limit.
            manager.enqueueContentSendLimit();
            // Calling back in after each run picks up a changed interval. The unchanged case
            // returns through the skip branch.
            manager.enqueueScheduledMonitoringBeaconsIfNeeds();
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            loggerPrinter.log("BbManager", "enqueueScheduledMonitoringBeaconsIfNeeds() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
        }
    }

    /**
     * Reschedules SendLogWorker: it cancels the previous periodic work by id, then enqueues a new
     * one at the configured interval.
     */
    private final void enqueueScheduledSendLogs() {
        Logger.Printer loggerPrinter;
        final WorkManager workManager;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueScheduledSendLogs() start");
        workManager = WorkManager.getInstance(this.context);
        // Cancelling by id matters because this is a plain enqueue; without it, each reschedule
        // would add another periodic send log work.
        final UUID workId = this.sendLogWorkId;
        if (workId != null) {
            workManager.cancelWorkById(workId);
        }
        // Minutes are turned into milliseconds; example: 10 minutes gives 10 * 60 * 1000 = 600000
        // ms, and 0 selects the configured default in milliseconds.
        final long intervalMillis = SdkConfigDao.Companion.getInstance().getSdkConfig().getSendLogIntervalMinutes() * 60 * 1000;
        final long sendLogInterval = intervalMillis == 0L ? ApiConfig.ApiConfigHolder.getSendLogIntervalMillis() : intervalMillis;

        final PeriodicWorkRequest req = new PeriodicWorkRequest.Builder(SendLogWorker.class, sendLogInterval, TimeUnit.MILLISECONDS)
                .addTag(ApiConfig.ApiConfigHolder.getWorkTag()).build();

        // No network constraint is set here, unlike the beacon and user status works.
        workManager.enqueue(req);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> observeScheduledSendLogs(workManager, req));
        this.sendLogWorkId = req.getId();
        loggerPrinter.log("BbManager", "enqueueScheduledSendLogs() end");
    }

    private static final void observeScheduledSendLogs(final WorkManager workManager, final PeriodicWorkRequest request) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onScheduledSendLogsState(workInfo));
    }

    private static final void onScheduledSendLogsState(final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueScheduledSendLogs() UserStatusWorker state -> " + workInfo.getState());
        if (workInfo.getState() == WorkInfo.State.FAILED) {
            loggerPrinter.log("BbManager", "enqueueScheduledSendLogs() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
        }
    }

    /**
     * Schedules periodic UserStatusWorker, whose finished runs drive rescheduling of the other
     * periodic works.
     */
    private final void enqueueScheduledUserStatus() {
        Logger.Printer loggerPrinter;
        UUID workId;
        final WorkManager workManager;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueScheduledUserStatus() start");
        workManager = WorkManager.getInstance(this.context);
        // Cancelled both by id and through REPLACE on the unique name below.
        workId = this.userStatusWorkId;
        if (workId != null) {
            workManager.cancelWorkById(workId);
        }
        final LocationInfo locationInfo = SdkConfigDao.Companion.getInstance().getSdkConfig();
        // Both snapshots are taken here; onUserStatusState compares them with the config after
        // each run.
        this.userStatusPeriod = locationInfo.getUserStatusInterval();
        // Stored in minutes, the same unit that onUserStatusState compares against.
        this.sendLogPeriod = locationInfo.getSendLogIntervalMinutes();
        final PeriodicWorkRequest req = new PeriodicWorkRequest.Builder(UserStatusWorker.class, this.userStatusPeriod, TimeUnit.SECONDS)
                .addTag(ApiConfig.ApiConfigHolder.getWorkTag()).setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build();

        // Needs a connected network; the period is in seconds.
        workManager.enqueueUniquePeriodicWork("jp.valnerio.worker.api.apikey.UserStatusWorker", ExistingPeriodicWorkPolicy.REPLACE, req);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> observeUserStatus(workManager, req, this));
        this.userStatusWorkId = req.getId();
        loggerPrinter.log("BbManager", "enqueueScheduledUserStatus() end");
    }

    private static final void observeUserStatus(final WorkManager workManager, final PeriodicWorkRequest request, final BbManager manager) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onUserStatusState(manager, workInfo));
    }

    /**
     * After each user status run, this applies any config change: it reschedules works whose
     * interval moved, pushes the current filters and refreshes content.
     */
    private static final void onUserStatusState(final BbManager manager, final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        LocationInfo conf;
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueScheduledUserStatus() UserStatusWorker state -> " + workInfo.getState());
        // The same RUNNING-to-ENQUEUED test as the beacon work, tracked in its own field.
        final boolean runEnded = manager.userStatusState == WorkInfo.State.RUNNING && workInfo.getState() == WorkInfo.State.ENQUEUED;
        manager.userStatusState = workInfo.getState();
        if (runEnded) {
            conf = SdkConfigDao.Companion.getInstance().getSdkConfig();
            // Example: scheduled at 900 s while the config now says 1800 s; the work is
            // re-enqueued at 1800 s, and this work's observer then gets CANCELLED and detaches.
            if (manager.userStatusPeriod != conf.getUserStatusInterval()) {
                manager.enqueueScheduledUserStatus();
            }
            // sendLogPeriod was read when user status was scheduled, so a change is noticed on the
            // first user status run after it.
            if (manager.sendLogPeriod != conf.getSendLogIntervalMinutes()) {
                manager.enqueueScheduledSendLogs();
            }
            // Called after every run; it returns through its skip branch when the beacon interval
            // is unchanged.
            manager.enqueueScheduledMonitoringBeaconsIfNeeds();
            final BeaconManager bleManager2 = manager.bleManager;
            if (bleManager2 != null) {
                // Filters are pushed again after each status fetch, using the public
                // filter fields as they are at that moment.
                bleManager2.updateFilters(manager.filterEnabled, manager.filterMajor, manager.filterMinor, manager.filterUuid, manager.filterName, manager.filterNamespace, manager.filterFlag);
            }

            // Skipped when initialize did not create the content manager.
            final ContentManager contentManager = manager.contentManager;
            if (contentManager != null) {
                contentManager.refresh();
            }
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            loggerPrinter.log("BbManager", "enqueueScheduledUserStatus() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
        }
    }

    /**
     * Same observe-until-finished pattern for the one-time send log work.
     */
    private static final void observeSendLogs(final WorkManager workManager, final OneTimeWorkRequest request) {
        observeUntilFinished(workManager.getWorkInfoByIdLiveData(request.getId()), workInfo -> onSendLogsState(workInfo));
    }

    /**
     * Observes a work until it has finished, then removes the observer.
     */
    private static void observeUntilFinished(final LiveData<WorkInfo> liveData, final Consumer<WorkInfo> onState) {
        // observeForever has no lifecycle owner, so the observer stays registered until it removes
        // itself below.
        liveData.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // The handler runs first and also receives null; each handler returns early on
                // null.
                onState.accept(workInfo);
                // Only a terminal state (SUCCEEDED, FAILED or CANCELLED) detaches; a null WorkInfo
                // never does, so an observer of a never-enqueued id stays registered.
                if (workInfo != null && workInfo.getState().isFinished()) {
                    liveData.removeObserver(this);
                }
            }
        });
    }

    /**
     * Logs each state of the one-time send log work and, on FAILED, its reason.
     */
    private static final void onSendLogsState(final WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueSendLogs() SendLogWorker state -> " + workInfo.getState());
        if (workInfo.getState() == WorkInfo.State.FAILED) {
            loggerPrinter.log("BbManager", "enqueueSendLogs() Reason -> " + workInfo.getOutputData().getString(WorkerErrorKey.FAILURE_REASON.getKey()));
        }
    }

    /**
     * Logs the App Set ID with its scope, then stores only the id through
     * AuthHolder.update$default with the mask shown.
     */
    private static final void onAppSetIdResult(final AppSetIdInfo it) {
        final int scope = it.getScope();
        final String appSetId = it.getId();
        final Logger.Printer loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "AppSetID: " + appSetId + "  scope:" + scope);
        // Every argument except the id is null; which fields are kept is left to the mask handling
        // inside AuthHolder.
        AuthHolder.update$default(AuthHolder.Companion.getInstance(), null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, appSetId, null, null, null, 3932159, null);
    }

    /**
     * Sends logs once, without a network constraint; it is called on app start, for each content
     * log when batching is off, from the infrequent task, and after an API key success.
     */
    public final void enqueueSendLogs() {
        final WorkManager workManager;
        Logger.Printer loggerPrinter;
        loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "enqueueSendLogs() start");
        workManager = WorkManager.getInstance(this.context);
        final OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(SendLogWorker.class).addTag(ApiConfig.ApiConfigHolder.getWorkTag()).build();
        // APPEND_OR_REPLACE chains this run after an unfinished one of the same name, so no send
        // is dropped; if the earlier chain failed or was cancelled, a fresh chain is started.
        workManager.enqueueUniqueWork("jp.valnerio.worker.api.log.SendLogWorker", ExistingWorkPolicy.APPEND_OR_REPLACE, req);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> observeSendLogs(workManager, req));
        loggerPrinter.log("BbManager", "enqueueSendLogs() end");
    }

    /**
     * Asynchronous; only the success listener is attached, so on failure nothing is stored or
     * logged.
     */
    public final void requestAppSetId() {
        AppSet.getClient(this.context).getAppSetIdInfo().addOnSuccessListener(info -> onAppSetIdResult(info));
    }

    public final Notification getNotification() {
        return this.notification;
    }

    /**
     * Throttled maintenance pass: it retries authorization, sends logs, restarts scanning or
     * retries a pending start, depending on state.
     */
    public final void infrequentlyExecutedTask(boolean forceIntervalIgnore) {
        final Logger.Printer logger = Logger.instance;
        logger.log("BbManager", "infrequentlyExecutedTask");
        ScanLogWriter.instance.write(this.context, "infrequentlyExecutedTask");
        final long currentTimeMillis = System.currentTimeMillis();
        // Example: with a 60000 ms interval, a call 30000 ms after the last accepted one returns
        // here unless forceIntervalIgnore is true.
        if (!forceIntervalIgnore && currentTimeMillis - this.lastInfrequentTaskTime < ApiConfig.ApiConfigHolder.getInfrequentTaskIntervalMillis()) {
            logger.log("BbManager", "INTERVAL\u7d4c\u904e\u3057\u3066\u306a\u3044\u306e\u3067\u51e6\u7406\u3057\u306a\u3044");
            return;
        }
        // The timestamp is taken before the auth check, so an authorization retry also counts
        // against the interval.
        this.lastInfrequentTaskTime = currentTimeMillis;
        // Until authorized, nothing else in this pass runs; a successful ApiKeyWorker is what
        // unblocks later passes.
        if (!this.apiKeyAuthorized) {
            logger.log("BbManager", "APIKey\u8a8d\u8a3c\u306e\u30ea\u30c8\u30e9\u30a4");
            this.enqueueApiKeyWorker(isSupportOs());
            return;
        }
        // Log sending happens on every accepted pass, whether or not monitoring is active.
        if (SdkConfigDao.Companion.getInstance().getSdkConfig().isSendLogEnabled()) {
            this.enqueueSendLogs();
        }
        // While monitoring, the scan, the monitor and the content manager are restarted; the scan
        // uses BeaconManager's companion instance rather than the bleManager field.
        if (this.isScanning()) {
            logger.log("BbManager", "BLE\u30b9\u30ad\u30e3\u30f3\u306e\u30ea\u30b9\u30bf\u30fc\u30c8");
            final BeaconManager.Companion companion = BeaconManager.companion;
            final BeaconManager bleManager2 = companion.getInstance(this.context);
            if (bleManager2 != null) {
                bleManager2.stopScan();
            }
            final BeaconManager bleManager3 = companion.getInstance(this.context);
            if (bleManager3 != null) {
                bleManager3.resumeScan();
            }

            final BeaconMonitor beaconMonitor = this.beaconMonitor;
            if (beaconMonitor != null) {
                beaconMonitor.stop();
            }

            final BeaconMonitor beaconMonitor2 = this.beaconMonitor;
            if (beaconMonitor2 != null) {
                beaconMonitor2.start();
            }
            final ContentManager contentManager = this.contentManager;
            if (contentManager != null) {
                contentManager.start();
            }
            // Resends a token left pending by a failed or dropped registration; this only happens
            // on passes taken while monitoring.
            if (this.fcmToken.length() > 0) {
                this.enqueueRegisterFcmToken(this.fcmToken);
            }
        } else if (this.startRequested) {
            // When not monitoring but a start is pending, the start is retried here.
            logger.log("BbManager", "startMonitoring()\u306e\u518d\u958b");
            this.startMonitoring();
        }
    }

    /**
     * Resets the SDK for the given key; the order matters, because old work is cancelled and
     * authorization cleared before any new work is enqueued.
     */
    public final void initialize(String apiKey) {
        final Logger.Printer loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "initialize() start");
        final ApiConfig.BbConstantsKeys constants = ApiConfig.ApiConfigHolder;
        Log.i("BbManager", "ValneRio SDK version " + constants.getSdkVersion());
        Log.i("BbManager", "isSupportOs: " + Boolean.valueOf(isSupportOs()));
        requestAppSetId();
        // The observer is added only once, even when initialize is called again.
        if (this.lifecycleObserver == null) {
            this.lifecycleObserver = new ProcessLifecycleObserver(this.context);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this.lifecycleObserver);
        }
        // Removes all SDK work under the shared tag, including works persisted by WorkManager from
        // earlier app processes.
        WorkManager.getInstance(this.context).cancelAllWorkByTag(constants.getWorkTag());
        final Analytics.Companion analytics = Analytics.Companion;
        // The key is written to ApiKeyStorage only if the analytics config does not mark it as
        // stored yet; the in-memory field is always replaced.
        if (!analytics.getInstance().getAnalyticsConfig().isApiKeyStored()) {
            ApiKeyStorage.instance.save(this.context, apiKey);
        }
        this.apiKey = apiKey;
        // Passes the key through Analytics.update$default with the mask shown; the other values
        // are null.
        Analytics.update$default(analytics.getInstance(), null, apiKey, null, null, null, null, 61, null);
        final AuthHolder.Companion authFactory = AuthHolder.Companion;
        authFactory.getInstance().load();
        BeaconStore.Companion.getInstance().clear();
        // Cleared locally and in AuthHolder, which is told NOT_AUTHORIZED along with the SDK
        // version, so a new ApiKeyWorker success is needed before monitoring can start.
        this.apiKeyAuthorized = false;
        AuthHolder.update$default(authFactory.getInstance(), null, null, null, null, null, null, null, null, null, null, AuthorizationStatus.NOT_AUTHORIZED, constants.getSdkVersion(),
                null, null, null, null, null, null, null, null, null, null, 4191231, null);
        loggerPrinter.log("BbManager", "apikey_authorized:" + authFactory.getInstance().getAuthStatus().getApiKeyAuthorized() + " isApiKeyAuthorized:" + this.apiKeyAuthorized);
        // Only copied into the field and logged when present.
        final Long deviceId = analytics.getInstance().getAnalyticsConfig().getUserDeviceId();
        this.userDeviceId = deviceId;
        if (deviceId != null) {
            Log.d("BbManager", "userdevice_id: " + deviceId);
        }
        // Runs before any callback-driven work; it reaches the app only if callback was set before
        // initialize.
        sendPermissionStatus();
        // apiKeyAuthorized was cleared just above, so each initialize enqueues the API key worker,
        // with the device check flag taken from isSupportOs.
        if (!this.apiKeyAuthorized) {
            enqueueApiKeyWorker(isSupportOs());
        }
        // On devices without BLE, the components stay null and none of the periodic works are
        // scheduled.
        if (isSupportOs()) {
            this.contentManager = ContentManager.companion.getInstance(this.context);
            this.beaconMonitor = BeaconMonitor.companion.getInstance(this.context);
            this.bleManager = BeaconManager.companion.getInstance(this.context);
            enqueueScheduledUserStatus();
            enqueueScheduledSendLogs();
            enqueueScheduledMonitoringBeaconsIfNeeds();
            enqueuePeriodicWorker();
        }
        loggerPrinter.log("BbManager", "initialize() end");
    }

    /**
     * Reports the same flag as isScanning and getEnableScan.
     */
    public final boolean isMonitoring() {
        return this.monitoring;
    }

    /**
     * Returns the monitoring flag, not a live scanner state.
     */
    public final boolean isScanning() {
        return this.monitoring;
    }

    public final boolean isSupportOs() {
        if (!this.context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            return false;
        }
        // Only BLE support decides; the OS release is read but not checked.
        final String release = Build.VERSION.RELEASE;
        return true;
    }

    /**
     * Called on process ON_START: it saves device attributes when the config's device info mode is
     * 1, sends logs, then runs the infrequent task with the throttle bypassed.
     */
    public final void onAppBecomeActive() {
        Logger.instance.log("BbManager", "onAppBecomeActive()");
        if (SdkConfigDao.Companion.getInstance().getSdkConfig().getDeviceInfoMode() == 1) {
            Analytics2.Companion.getInstance().saveDeviceAttributes(Converters.Companion.getDeviceAttributes(this.context));
        }
        this.enqueueSendLogs();
        // true skips the interval check, so each app start runs a full pass.
        this.infrequentlyExecutedTask(true);
    }

    /**
     * Only logs; nothing stops when the app goes to the background.
     */
    public final void onAppBecomeInactive() {
        Logger.instance.log("BbManager", "onAppBecomeInactive()");
    }

    /**
     * Records a content log with the current time and last known location, then sends it at once
     * unless log batching is enabled.
     */
    public final void registerContentLog(long contentId, LogCategory logCategory, long beaconId, long displayLatency, long controlParam) {
        final Logger.Printer loggerPrinter = Logger.instance;
        final String tag = "BbManager";
        loggerPrinter.log(tag, "registerContentLog() start");
        final AuthStatus authStatus = AuthHolder.Companion.getInstance().getAuthStatus();
        // Age of the location in whole seconds; example: stamp 1000000 ms and now 1045500 ms give
        // 45500 / 1000 = 45.
        final long elapsedSeconds = (System.currentTimeMillis() - authStatus.getLocationTimestamp()) / 1000L;
        Analytics2.Companion.getInstance()
                .registerContentLog(logCategory, contentId, beaconId, displayLatency, controlParam, System.currentTimeMillis() / 1000,
                        authStatus.getLocationLatitude(), authStatus.getLocationLongitude(), authStatus.getLocationAccuracy(),
                        authStatus.getLocationAltitude(), authStatus.getLocationSource(), elapsedSeconds,
                        Converters.Companion.getConnectionType(this.context));
        // Only PUSH logs update the notification manager's last shown time for this content.
        if (logCategory == LogCategory.PUSH) {
            BeaconNotificationManager.Companion.getInstance(this.context).saveLastShownTime(contentId);
        }
        // With batching disabled, each log triggers its own send through the APPEND_OR_REPLACE
        // chain.
        if (!SdkConfigDao.Companion.getInstance().getSdkConfig().isLogBatchEnabled()) {
            this.enqueueSendLogs();
        }
        loggerPrinter.log(tag, "registerContentLog() end");
    }

    /**
     * A null token is only logged; a non-null one is queued and kept pending until registered.
     */
    public final void registerFcmToken(String fcmToken) {
        final Logger.Printer loggerPrinter = Logger.instance;
        final String tag = "BbManager";
        loggerPrinter.log(tag, "registerFcmToken() start");
        // The token itself is never written to the log, only whether it is null.
        loggerPrinter.log(tag, "registerFcmToken() new token -> " + (fcmToken == null ? "null" : "***"));
        if (fcmToken != null) {
            this.enqueueRegisterFcmToken(fcmToken);
        }
        loggerPrinter.log(tag, "registerFcmToken() end");
    }

    /**
     * Forwards as BB_DEBUG only while debugEnabled is true and a callback is set.
     */
    public final void sendDebugMessage(String message) {
        if (this.debugEnabled) {
            final BbCallback callback = this.callback;
            if (callback != null) {
                callback.onNotify(AgreementAction.BB_DEBUG, message);
            }
        }
    }

    /**
     * Delivers a status to the app and resumes a pending start when the status is terms agreed or
     * API key authorized.
     */
    public final void sendNotificationToApp(AgreementAction resultStatusCode, String message) {
        final Logger.Printer loggerPrinter = Logger.instance;
        final String tag = "BbManager";
        loggerPrinter.log(tag, "sendNotificationToApp() start");
        final BbCallback callback = this.callback;
        // The callback runs first, so the app sees the status before any monitoring it causes
        // starts.
        if (callback != null) {
            callback.onNotify(resultStatusCode, message);
        }
        // Any other code, such as an error, never triggers a start; startMonitoring still checks
        // every precondition itself.
        if (this.startRequested && (AgreementAction.BB_TERMS_AGREED == resultStatusCode || AgreementAction.BB_APIKEY_AUTHORIZED == resultStatusCode)) {
            this.startMonitoring();
        }
        loggerPrinter.log(tag, "sendNotificationToApp() end");
    }

    /**
     * サービスからのエラー通知（sendNotificationToApp と同じ）
     */
    public final void reportError(AgreementAction resultStatusCode, String message) {
        sendNotificationToApp(resultStatusCode, message);
    }

    /**
     * 利用規約画面からの同意・不同意の通知（sendNotificationToApp と同じ）
     */
    public final void recordUserAgreement(AgreementAction resultStatusCode, String message) {
        sendNotificationToApp(resultStatusCode, message);
    }

    /**
     * スキャンしてよいか（モニタリング中）
     */
    public final boolean getEnableScan() {
        return this.monitoring;
    }

    /**
     * Notifies only when the permission check returns NOT; any other state sends nothing.
     */
    private final void sendPermissionStatus() {
        final Logger.Printer loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "sendPermissionStatus() start");
        // The message names ACCESS_FINE_LOCATION as the missing permission.
        if (PermissionChecker.Companion.checkPermission(this.context) == PermissionState.NOT) {
            sendNotificationToApp(AgreementAction.BB_ERROR_PERMISSION_DENIED, "Permission denied (ACCESS_FINE_LOCATION)");
        }
        loggerPrinter.log("BbManager", "sendPermissionStatus() end");
    }

    /**
     * Hands the channel to the notification manager's instance for this context.
     */
    public final void setNotificationChannel(NotificationChannel channel) {
        final Logger.Printer loggerPrinter = Logger.instance;
        final String tag = "BbManager";
        loggerPrinter.log(tag, "setNotificationChannel() start");
        BeaconNotificationManager.Companion.getInstance(this.context).setNotificationChannel(channel);
        loggerPrinter.log(tag, "setNotificationChannel() end");
    }

    /**
     * Sets the small icon resource id through the same notification manager.
     */
    public final void setNotificationSmallIconResId(int resId) {
        final Logger.Printer loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "setNotificationSmallIconResId() start");
        BeaconNotificationManager.Companion.getInstance(this.context).setIcon(resId);
        loggerPrinter.log("BbManager", "setNotificationSmallIconResId() end");
    }

    /**
     * Starts content, monitor and scan only when authorized, BLE-capable, past terms and
     * initialized; any unmet step just logs and leaves the request pending.
     */
    public final void startMonitoring() {
        final Logger.Printer loggerPrinter = Logger.instance;
        final String tag = "BbManager";
        loggerPrinter.log(tag, "startMonitoring() start");
        // Set before the checks so that a blocked start is remembered and retried later.
        this.startRequested = true;
        // The checks run in this order, so an unauthorized device logs that reason even when it
        // also lacks BLE.
        if (!this.apiKeyAuthorized) {
            loggerPrinter.log(tag, "startMonitoring() Not Authrized.");
        } else if (!this.isSupportOs()) {
            loggerPrinter.log(tag, "startMonitoring() Not Support OS.");
        } else {
            final LocationInfo sdkConfig = SdkConfigDao.Companion.getInstance().getSdkConfig();
            // Terms count as accepted when the agreement time is non-zero or the config says no
            // agreement is needed.
            if (Analytics.Companion.getInstance().getAnalyticsConfig().getTermsAgreedAt() != 0L || sdkConfig.isTermsAgreementUnnecessary()) {
                final ContentManager contentManager = this.contentManager;
                // All three components must exist, which holds only after initialize ran on a BLE
                // device.
                if (contentManager != null && this.beaconMonitor != null && this.bleManager != null) {
                    this.monitoring = true;
                    this.enabled = true;
                    if (contentManager != null) {
                        contentManager.start();
                    }
                    final BeaconMonitor beaconMonitor = this.beaconMonitor;
                    if (beaconMonitor != null) {
                        beaconMonitor.start();
                    }
                    final BeaconManager bleManager = this.bleManager;
                    if (bleManager != null) {
                        // Scanning starts with the public filter values as they are at this
                        // moment.
                        bleManager.startScan(filterEnabled, filterMajor, filterMinor, filterUuid, filterName, filterNamespace, filterFlag);
                    }
                    // Cleared only here, after a real start, so later retries do not restart an
                    // active session.
                    this.startRequested = false;
                } else {
                    // startRequested stays true here, so a later pass retries the start.
                    Log.w("BbManager", "startMonitoring() Not Initialized BbManager. Please execute BbManager.initialize().");
                }
            } else {
                loggerPrinter.log(tag, "startMonitoring() Not agree to the terms.");
            }
        }
        loggerPrinter.log("BbManager", "startMonitoring() end");
    }

    /**
     * Stops everything and cancels any pending start; unlike startMonitoring, it has no
     * preconditions.
     */
    public final void stopMonitoring() {
        final Logger.Printer loggerPrinter = Logger.instance;
        loggerPrinter.log("BbManager", "stopMonitoring() start");
        // Clearing the request prevents sendNotificationToApp and infrequentlyExecutedTask from
        // starting again on their own.
        this.startRequested = false;
        this.monitoring = false;
        this.enabled = false;
        final ContentManager contentManager = this.contentManager;
        if (contentManager != null) {
            contentManager.stop();
        }
        final BeaconMonitor beaconMonitor = this.beaconMonitor;
        if (beaconMonitor != null) {
            beaconMonitor.stop();
        }
        final BeaconManager bleManager = this.bleManager;
        if (bleManager != null) {
            bleManager.stopScan();
        }
        loggerPrinter.log("BbManager", "stopMonitoring() end");
    }

    /**
     * Follows the whole app process, not a single activity; only ON_START and ON_STOP do anything
     * beyond logging.
     */
    private static final class ProcessLifecycleObserver implements LifecycleObserver {
        public static final ObserverCompanion companion = new ObserverCompanion(null);
        private final Context context;

        public ProcessLifecycleObserver(Context context) {
            this.context = context;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public final void onApplicationCreate() {
            Logger.instance.log("ProcessLifecycleObserver", "_onCreate");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public final void onApplicationDestroy() {
            Logger.instance.log("ProcessLifecycleObserver", "_onDestroy");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public final void onApplicationPause() {
            Logger.instance.log("ProcessLifecycleObserver", "_onPause");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public final void onApplicationResume() {
            Logger.instance.log("ProcessLifecycleObserver", "_onResume");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public final void onApplicationStart() {
            Logger.instance.log("ProcessLifecycleObserver", "_onStart");
            // Goes through the singleton provider, which returns the existing instance; the stored
            // context only matters if none was created yet.
            BbManager.companion.getInstance2(this.context).onAppBecomeActive();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public final void onApplicationStop() {
            Logger.instance.log("ProcessLifecycleObserver", "_onStop");
            // Reaches onAppBecomeInactive, which only logs.
            BbManager.companion.getInstance2(this.context).onAppBecomeInactive();
        }

        public static final class ObserverCompanion {
            public ObserverCompanion(DefaultConstructorMarker marker) {
                this();
            }

            private ObserverCompanion() {
            }
        }
    }

    /**
     * Creates the single BbManager with double-checked locking on this provider object.
     */
    public static final class InstanceProvider {
        public InstanceProvider(DefaultConstructorMarker marker) {
            this();
        }

        private InstanceProvider() {
        }

        /**
         * Example: two threads call at once and both read null; one takes the lock and creates the
         * instance, the other then re-reads inside the lock and returns the same instance.
         */
        public final BbManager getInstance2(Context context) {
            BbManager instance = BbManager.getStoredInstance();
            // The unlocked read keeps later calls from taking the lock.
            if (instance == null) {
                // The second read inside the lock stops a thread that waited on the lock from
                // creating a second instance.
                synchronized (this) {
                    instance = BbManager.getStoredInstance();
                    if (instance == null) {
                        // The context of this first call is the one the instance keeps; later
                        // callers' contexts are ignored.
                        instance = new BbManager(context, null);
                        BbManager.setStoredInstance(instance);
                    }
                }
            }
            return instance;
        }

        /**
         * Both names return the same lazily created instance as getInstance2.
         */
        public final BbManager getInstance(Context context) {
            return getInstance2(context);
        }

        public final BbManager getSharedInstance(Context context) {
            return getInstance2(context);
        }
    }
}
