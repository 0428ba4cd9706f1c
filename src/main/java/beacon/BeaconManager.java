/*
 * Runs BLE scanning for the SDK. It starts and stops BleScanService, keeps the current scan
 * filters, and receives batched scan results through a PendingIntent broadcast registered in the
 * constructor. Each result with manufacturer data under the ID from BeaconScanFactory is parsed
 * into a UUID, major and minor. That is matched against the beacon list loaded by syncSettings,
 * and matches are queued as ID and RSSI pairs. flush later drains the queue into BeaconMonitor and
 * may enqueue a log upload. The list starts empty, so nothing matches until syncSettings has run.
 */
package beacon;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.sdkconfig.SdkConfigDao;
import config.ConfigHolder;
import content.ContentManager;
import jp.valnerio.service.BleScanService;
import monitor.BeaconMonitor;
import util.BeaconScanFactory;
import util.Logger;
import valnerio.sdk.BbManager;

/**
 * 【概要】 BLEスキャンの制御
 * スキャンサービス（BleScanService）の開始・停止、スキャンフィルタと設定、スキャン結果の受け取り（PendingIntent）。
 * iBeaconの広告を監視するビーコン一覧（SDK設定のビーコン一覧JSON）と照合し、一致したビーコンの検出を
 * サービスの周期処理（flush）で BeaconMonitor に渡す。
 */
public final class BeaconManager {

    public static final Companion companion = new Companion();

    /** スキャン結果を受け取るブロードキャスト */
    private static final String ACTION_SCAN_RESULT = "jp.valnerio.action.SCAN_RESULT";
    /** フォアグラウンド通知の本文 */
    private static final String NOTIFICATION_MESSAGE = "ビーコンを検索しています";

    /**
     * Set once by getInstance.
     */
    private static BeaconManager sInstance;

    private final Context mContext;
    private final PendingIntent mScanPendingIntent;
    private List<ScanFilter> mScanFilters;
    /** 監視するビーコン一覧（読み込んだJSONとその内容） */
    private String mBeaconListJson;
    /**
     * mBeacons, mBeaconListJson and mDetections are read and written only while holding this
     * instance's lock.
     */
    private final List<JSONObject> mBeacons = new ArrayList<>();
    /** まだ BeaconMonitor に渡していない検出（ビーコンID、RSSI） */
    private final List<long[]> mDetections = new ArrayList<>();

    private BeaconManager(Context context) {
        mContext = context;
        // ConfigHolder is initialized here, before anything reads SDK configuration through it.
        ConfigHolder.Companion.initialize(context);
        // setPackage limits delivery of the broadcast to this app.
        Intent intent = new Intent(ACTION_SCAN_RESULT).setPackage(context.getPackageName());
        // 端末がスキャン結果を書き込むため変更可能にする
        int mutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        mScanPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | mutable);
        // Registered once for the life of the singleton. Each broadcast's result list goes to
        // handleBatchResults, and a broadcast without the list is ignored.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
                if (results != null) {
                    handleBatchResults(results);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver is registered as not exported, so other apps cannot
            // send this action to it.
            context.registerReceiver(receiver, new IntentFilter(ACTION_SCAN_RESULT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION_SCAN_RESULT));
        }
        // The initial filters are built with filtering off and no criteria.
        mScanFilters = BeaconScanFactory.companion.buildFilters(false, null, null, null, null);
    }

    public static synchronized BeaconManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept when available, so the singleton does not hold a
            // shorter-lived context. Later calls return the first instance, whatever context they
            // pass.
            sInstance = new BeaconManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public static final class Companion {

        private Companion() {
        }

        public BeaconManager getInstance(Context context) {
            return BeaconManager.getInstance(context);
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns null when the Bluetooth system service is unavailable.
        return manager == null ? null : manager.getAdapter();
    }

    public synchronized List<ScanFilter> getScanFilters() {
        return mScanFilters;
    }

    public PendingIntent getScanPendingIntent() {
        return mScanPendingIntent;
    }

    public ScanSettings buildScanSettings(int scanMode) {
        return BeaconScanFactory.companion.buildSettings(scanMode);
    }

    public ScanSettings buildScanSettings() {
        return buildScanSettings(ScanSettings.SCAN_MODE_BALANCED);
    }

    /**
     * 【概要】 フィルタを設定してスキャンサービスを開始する
     */
    public void startScan(boolean filterEnabled, Integer major, Integer minor, String uuid, String name, String namespace, boolean flag) {
        // The filters are replaced before the service is started.
        updateFilters(filterEnabled, major, minor, uuid, name, namespace, flag);
        resumeScan();
    }

    /**
     * 【概要】 スキャンサービスを止める
     */
    public void stopScan() {
        mContext.stopService(new Intent(mContext, BleScanService.class));
    }

    /**
     * 【概要】 今のフィルタでスキャンサービスを開始する（フォアグラウンド通知付き）
     */
    public void resumeScan() {
        // The notification title is the app's label, and the icon is a system Bluetooth icon.
        // ContextCompat.startForegroundService uses startForegroundService on API 26 and later and
        // startService below.
        Intent intent = new Intent(mContext, BleScanService.class)
                .putExtra("key.bb.isForeground", true)
                .putExtra("key.bb.notification.res.id", android.R.drawable.stat_sys_data_bluetooth)
                .putExtra("key.bb.notification.title", mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString())
                .putExtra("key.bb.notification.message", NOTIFICATION_MESSAGE);
        ContextCompat.startForegroundService(mContext, intent);
    }

    /**
     * 【概要】 スキャンフィルタを作り直す（namespace・flag はiBeaconのフィルタには使わない）
     */
    public synchronized void updateFilters(boolean filterEnabled, Integer major, Integer minor, String uuid, String name, String namespace, boolean flag) {
        // namespace and flag are accepted but not passed on.
        mScanFilters = BeaconScanFactory.companion.buildFilters(filterEnabled, major, minor, uuid, name);
    }

    /**
     * 【概要】 配信上限を超えたコンテンツを読み直す
     */
    public void reloadContentSendLimit() {
        ContentManager.companion.getInstance(mContext).refresh();
    }

    /**
     * 【概要】 まとめて届いたスキャン結果（iBeaconの広告だけを見る）
     */
    public void handleBatchResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            // Results with no scan record, or no data under that manufacturer ID, are skipped.
            byte[] data = result.getScanRecord() == null ? null
                    : result.getScanRecord().getManufacturerSpecificData(BeaconScanFactory.MANUFACTURER_ID_APPLE);
            if (data != null) {
                handleScanResult(result.getDevice(), result.getRssi(), data);
            }
        }
    }

    /**
     * 【概要】 iBeaconの広告を監視するビーコンと照合し、一致したら検出として保持する
     * @param data Appleのメーカー固有データ（0x02 0x15、UUID 16バイト、major・minor 各2バイト、送信出力）
     */
    public void handleScanResult(BluetoothDevice device, int rssi, byte[] data) {
        // Data shorter than 22 bytes, or with other leading bytes, is ignored. The reads at
        // indices 18 to 21 below need at least 22 bytes.
        if (data.length < 22 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }
        String uuid = toUuid(data);
        // The two bytes are read big-endian, so bytes 0x01 and 0x02 give 258.
        int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        synchronized (this) {
            for (JSONObject beacon : mBeacons) {
                // The UUID is compared case-insensitively because toUuid produces upper-case hex.
                // The first matching beacon wins and the method returns, so only non-matches reach
                // the log line.
                if (uuid.equalsIgnoreCase(beacon.optString("uuid")) && major == beacon.optInt("major") && minor == beacon.optInt("minor")) {
                    // The RSSI is widened into the long array alongside the ID, and flush narrows
                    // it back to int.
                    mDetections.add(new long[]{beacon.optLong("id"), rssi});
                    return;
                }
            }
        }
        Logger.log("BeaconManager", "not a monitored beacon: " + uuid + " " + major + " " + minor);
    }

    /**
     * 【概要】 領域から出たビーコンを確かめる
     */
    public void refreshStatus() {
        BeaconMonitor.companion.getInstance(mContext).refresh();
    }

    /**
     * 【概要】 監視するビーコン一覧が変わっていれば読み直す
     */
    public void syncSettings() {
        String json = SdkConfigDao.Companion.getInstance().getSdkConfig().getBeaconListJson();
        synchronized (this) {
            // Unchanged text skips the re-parse.
            if (json.equals(mBeaconListJson)) {
                return;
            }
            // The text is recorded before parsing, so a list that fails to parse is not tried
            // again until the setting changes. Objects parsed before the error stay in mBeacons.
            mBeaconListJson = json;
            mBeacons.clear();
            try {
                // An empty setting is treated as an empty list.
                JSONArray array = new JSONArray(json.isEmpty() ? "[]" : json);
                for (int i = 0; i < array.length(); i++) {
                    mBeacons.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                Logger.log("BeaconManager", "beacon list: " + e);
            }
        }
    }

    /**
     * 【概要】 保持した検出を BeaconMonitor に渡す。ログが増え、ログをまとめて送らない設定なら送信する
     */
    public void flush() {
        List<long[]> detections;
        synchronized (this) {
            // Copying and clearing under the lock lets scan results keep arriving while
            // BeaconMonitor runs. Those results land in the next flush.
            detections = new ArrayList<>(mDetections);
            mDetections.clear();
        }
        BeaconMonitor monitor = BeaconMonitor.companion.getInstance(mContext);
        boolean logged = false;
        for (long[] detection : detections) {
            // The non-short-circuit |= calls onDetected for every detection. For results false,
            // true, false, logged ends as true.
            logged |= monitor.onDetected(detection[0], (int) detection[1]);
        }
        // A send is queued at most once per flush, and only when some detection was logged and
        // batching is off.
        if (logged && !SdkConfigDao.Companion.getInstance().getSdkConfig().isLogBatchEnabled()) {
            BbManager.companion.getInstance2(mContext).enqueueSendLogs();
        }
    }

    // 16バイトのUUIDを 8-4-4-4-12 の表記に
    private static String toUuid(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (int i = 2; i < 18; i++) {
            hex.append(String.format("%02X", data[i] & 0xff));
        }
        // The 16 bytes give 32 hex digits, split into groups of 8-4-4-4-12.
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
    }
}
