/*
 * Runs BLE beacon scanning inside an Android service, switching the scan on and off from a
 * repeating timer rather than leaving it running. onStartCommand gets the BbManager and
 * BeaconManager instances and resets AuthHolder's lastScanTime to 0. It may also promote the
 * service to the foreground before starting the timer. Each tick, under the lock on the service
 * instance, compares the current time with lastScanTime and the configured interval and duration
 * to call startBleScan or stopBleScan, then has BeaconManager refresh, sync and flush. On API 26+
 * results go to BeaconManager's PendingIntent; below that the ScanCallback built here forwards
 * them to BeaconManager. onDestroy takes the same lock to set isDestroyed, cancel the timer and
 * stop scanning.
 */
package jp.valnerio.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import valnerio.sdk.BbManager
import util.BeaconScanFactory
import util.Logger
import util.PermissionChecker
import util.ScanLogWriter
import java.util.Timer
import java.util.TimerTask
import app.sdkconfig.Analytics2
import app.sdkconfig.AuthHolder
import app.sdkconfig.SdkConfigDao
import status.AgreementAction
import constant.BeaconEventType
import constant.BeaconTargetType
import constant.PermissionState
import api.ApiConfig
import beacon.BeaconManager

/**
 * BLE Scan Service
 */
class BleScanService : Service() {

    /**
     * Assigned in onStartCommand before the timer is started, so every tick and callback that
     * reads these fields runs after they are set.
     */
    private lateinit var bbManager: BbManager                                               // BbManager
    private lateinit var beaconManager: BeaconManager
    /**
     * Re-read from beaconManager before each start and stop, so the value stored here is only a
     * cache of the latest read.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null                      // Bluetoothアダプター
    /**
     * Read and written only inside the service lock, by the timer thread and by onDestroy. It
     * becomes true after any attempt that passes the permission and enableScan checks, and false
     * after any stop, whether or not the adapter was on.
     */
    private var isScanning: Boolean = false                                                    // BLEスキャン実行中か
    private var callback: ScanCallback? = null                                            // スキャンコールバック
    /**
     * One Timer for the service's lifetime; each call to onStartCommand schedules another
     * repeating task on it, and once onDestroy cancels it, it cannot schedule again.
     */
    private val scanTimer = Timer()                                                           // ビーコンスキャンタイマー
    /**
     * Checked inside the lock by each tick, so a tick that waited on the lock while onDestroy ran
     * does nothing afterwards.
     */
    private var isDestroyed: Boolean = false                                                  // サービス終了済みか

    /**
     * Used only by the below-API-26 path, where startScan and stopScan take this callback instead
     * of a PendingIntent; every event is logged to both Logger and ScanLogWriter before any
     * handling.
     */
    private fun createScanCallback(): ScanCallback? {
        return object : ScanCallback() {
            /**
             * スキャン開始に失敗したときに呼ばれる
             *
             * @param errorCode エラーコード
             */
            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                Logger.log(
                    "BleScanService",
                    "onScanFailed"
                )
                ScanLogWriter.write(
                    applicationContext,
                    "onScanFailed"
                )
                // Maps the ScanCallback failure constants to a message; a code not listed keeps
                // its raw number, e.g. errorCode 99 gives the text ending in "(エラーコード：99)".
                val message: String =
                    when (errorCode) {
                        SCAN_FAILED_ALREADY_STARTED -> {
                            "既にBLEスキャンを実行中です"
                        }
                        SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                            "BLEスキャンを開始できませんでした"
                        }
                        SCAN_FAILED_INTERNAL_ERROR -> {
                            "内部エラーが発生しました"
                        }
                        SCAN_FAILED_FEATURE_UNSUPPORTED -> {
                            "BLEの検索をサポートしていません。"
                        }
                        else -> {
                            "想定外のエラーが発生しました(エラーコード：$errorCode)"
                        }
                    }
                Logger.log(
                    "BleScanService",
                    "BLE Scan error : $message"
                )
                // Reported as a non-target-beacon scan error, with the time as Unix seconds
                // (milliseconds divided by 1000).
                Analytics2.getInstance().track(
                    BeaconTargetType.NOT_TARGET_BEACON,
                    BeaconEventType.SCAN_ERROR,
                    System.currentTimeMillis() / 1000,
                    message
                )
            }

            override fun onScanResult(
                callbackType: Int,
                result: ScanResult?
            ) {
                super.onScanResult(
                    callbackType,
                    result
                )
                Logger.log(
                    "BleScanService",
                    "onScanResult result:$result"
                )
                ScanLogWriter.write(
                    applicationContext,
                    "onScanResult result:$result"
                )
                // A null result is dropped after logging. The elvis return on the argument below
                // also exits before handleScanResult when the scan record or the manufacturer data
                // for MANUFACTURER_ID_APPLE is absent.
                if (result == null) return

                // スキャン結果の取得
                beaconManager.handleScanResult(
                    result.device,
                    result.rssi,
                    result.scanRecord?.getManufacturerSpecificData(BeaconScanFactory.MANUFACTURER_ID_APPLE)
                        ?: return
                )
            }

            override fun onBatchScanResults(
                results: MutableList<ScanResult>?
            ) {
                super.onBatchScanResults(results)
                Logger.log(
                    "BleScanService",
                    "onBatchScanResults results:$results"
                )
                ScanLogWriter.write(
                    applicationContext,
                    "onBatchScanResults results:$results"
                )
                // A null list is dropped; otherwise the whole list is passed on with no per-result
                // filtering here.
                if (results == null) return

                // スキャン結果の取得
                beaconManager.handleBatchResults(
                    results
                )
            }
        }
    }

    /**
     * Foreground Serviceをstartする。
     *
     * @param intent 通知情報を含むIntent
     * @param notification BbManagerからカスタマイズした通知を設定
     *                     nullの場合はIntentの通知情報から通知を作成
     */
    private fun startBbForeground(
            intent: Intent,
            notification: Notification?
    ) {
        Logger.log(
            "BleScanService",
            "startBbForegroundService() start notification:$notification"
        )
        val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A notification supplied by BbManager is used unchanged; only when it is null is one
        // built from the intent extras on the channel ApiConfig.channelId.
        val notify: Notification =
            notification ?: run {
                val id = ApiConfig.channelId

                // Android 8.0以降の場合に通知チャンネルを作成
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not add a second channel, so
                    // repeating this on each start command is harmless.
                    val channel =
                        NotificationChannel(
                            id,
                            "ValneRio",
                            NotificationManager.IMPORTANCE_LOW
                        )
                    notificationManager.createNotificationChannel(
                        channel
                    )
                }

                // Intentから通知情報を取得
                val resId: Int =
                        intent.getIntExtra("key.bb.notification.res.id", -1)
                val color: Int =
                        intent.getIntExtra("key.bb.notification.res.color", 0)
                val groupKey: String? = intent.getStringExtra("key.bb.notification.group.key")
                val notificationBuilder: NotificationCompat.Builder =
                    NotificationCompat.Builder(applicationContext, id)
                        .setContentTitle(
                            intent.getStringExtra("key.bb.notification.title")
                        )
                        .setContentText(
                            intent.getStringExtra("key.bb.notification.message")
                        )
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                if (!groupKey.isNullOrEmpty()) {
                    notificationBuilder.setGroup(groupKey)
                }
                // -1 for the icon and 0 for the color mean the extra was not supplied, and the
                // builder default is kept.
                if (resId != -1) notificationBuilder.setSmallIcon(resId)
                if (color != 0) notificationBuilder.color = color
                notificationBuilder.build()
            }
        // The same id, 100, is used for notify and startForeground, so both refer to one
        // notification.
        notificationManager.notify(100, notify)
        startForeground(100, notify)
        Logger.log(
            "BleScanService",
            "startBbForegroundService() end"
        )
    }

    /**
     * Binding is not supported; clients can only start the service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * サービスが終了するときに呼ばれる。
     */
    override fun onDestroy() {
        Logger.log(
            "BleScanService",
            "onDestroy"
        )
        // Under the service lock: a running tick finishes first, and no later tick starts a scan
        // again after it is stopped below.
        synchronized(this) {
            isDestroyed = true
            scanTimer.cancel()
            stopBleScan()
        }
        // Passing true also removes the foreground notification.
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * サービスが開始されたときに呼ばれる。
     */
    override fun onStartCommand(
            intent: Intent?,
            flags: Int,
            startId: Int
    ): Int {
        // Fetched again on every start command, so later ticks use whatever instances these calls
        // return.
        bbManager = BbManager.getInstance2(applicationContext)
        beaconManager = BeaconManager.getInstance(applicationContext)
        bluetoothAdapter = beaconManager.bluetoothAdapter
        // Created once and reused so that stopScan below API 26 receives the same object startScan
        // registered. Resetting lastScanTime to 0 next makes the first tick see far more than
        // interval plus duration elapsed, so scanning starts at once.
        if (callback == null) callback = createScanCallback()
        //スキャントリガー時間　0で初期化
        AuthHolder.getInstance().updateAuthStatus(lastScanTime = 0L)

        // Foregroundの設定がある場合は、Notificationを表示する
        if (intent != null && intent.getBooleanExtra("key.bb.isForeground", false)) {
            startBbForeground(
                intent,
                bbManager.notification
            )
        }

        startBeaconScanTimer()
        // After a kill the system recreates the service and calls this with a null intent, so the
        // foreground branch is skipped on that restart.
        return START_STICKY
    }

    /**
     * Beacon Scan Timer
     */
    private fun startBeaconScanTimer() {
        Logger.log(
            "BleScanService",
            "startBeaconScanTimer"
        )
        // TimerTask runs on the Timer's own background thread; locking on the service instance
        // keeps ticks and onDestroy from overlapping.
        val task: TimerTask =
            object : TimerTask() {
                override fun run() {
                    synchronized(this@BleScanService) {
                        if (!isDestroyed) controlBleScanStatus()
                    }
                }
            }
        // First tick after 1000 ms, then one every TIMER_PERIOD milliseconds.
        scanTimer.schedule(
            task,
            1000L,
            TIMER_PERIOD
        )
    }

    /**
     * BLEスキャン状態をコントロール
     *
     * ポーリングすることで、独自にスキャンモードを実装
     */
    private fun controlBleScanStatus() {
        Logger.log(
            "BleScanService",
            "controlBleScanStatus() start"
        )
        val config = SdkConfigDao.getInstance().getSdkConfig()

        val authStatus = AuthHolder.getInstance().getAuthStatus()
        // Example: with scanIntervalSec 10 and scanDurationSec 5, a stopped scan restarts once
        // more than 15000 ms have passed since lastScanTime, and a running scan stops once more
        // than 10000 ms have passed. The scan is therefore on for about the interval and off for
        // about the duration, checked only at 1.1 s tick granularity.
        val scanIntervalMills = config.scanIntervalSec * 1000
        val scanDurationMills = config.scanDurationSec * 1000
        if (!isScanning &&
            System.currentTimeMillis() -
            (authStatus.lastScanTime + scanIntervalMills) >
            scanDurationMills
        ) {
            ScanLogWriter.write(
                applicationContext,
                "startBleScan"
            )
            startBleScan()
        } else if (isScanning &&
            System.currentTimeMillis() -
            authStatus.lastScanTime >
            scanIntervalMills
        ) {
            ScanLogWriter.write(
                applicationContext,
                "stopBleScan"
            )
            stopBleScan()
        }
        // Runs on every tick, whichever branch was taken or none.
        beaconManager.refreshStatus()
        beaconManager.syncSettings()
        beaconManager.flush()
        Logger.log(
            "BleScanService",
            "controlBleScanStatus() end"
        )
    }

    /**
     * BLEスキャン開始
     */
    private fun startBleScan() {
        Logger.log(
            "BleScanService",
            "startBleScan() start"
        )
        // アクセス権の確認
        if (PermissionChecker.checkPermission(
                applicationContext
            ) === PermissionState.NOT
        ) {
            Logger.log(
                "BleScanService",
                "パーミッションエラー (ACCESS_FINE_LOCATION)"
            )
            bbManager.reportError(
                AgreementAction.BB_ERROR_PERMISSION_DENIED,
                "Permission denied (ACCESS_FINE_LOCATION)"
            )
            Logger.log(
                "BleScanService",
                "startScan() end"
            )
            return
        }
        // When enableScan is false or a scan is already marked running, nothing changes and only
        // the skip is logged.
        if (bbManager.enableScan && !isScanning) {
            bluetoothAdapter = beaconManager.bluetoothAdapter
            // STATE_ON (値: 12) の場合のみスキャンする
            if (bluetoothAdapter != null &&
                bluetoothAdapter!!.isEnabled &&
                bluetoothAdapter!!.state == BluetoothAdapter.STATE_ON
            ) {
                try {
                    // On API 26+ results are delivered through BeaconManager's PendingIntent with
                    // the configured scan mode; below that, default scan settings and the
                    // in-process callback are used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val config = SdkConfigDao.getInstance().getSdkConfig()
                        bluetoothAdapter?.bluetoothLeScanner
                            ?.startScan(
                                beaconManager.scanFilters,
                                beaconManager.buildScanSettings(config.scanMode),
                                beaconManager.scanPendingIntent
                            )
                    } else {
                        if (callback == null) {
                            callback = createScanCallback()
                        }
                        bluetoothAdapter?.bluetoothLeScanner
                            ?.startScan(
                                beaconManager.scanFilters,
                                beaconManager.buildScanSettings(),
                                callback
                            )
                    }
                } catch (e: Exception) {
                    // Any exception from startScan is printed and swallowed; execution continues
                    // and the scan is still marked as running.
                    e.printStackTrace()
                }
            }
            // Stamped even when the adapter was off or startScan threw, so the stop branch still
            // fires once the interval passes and the on/off cycle keeps going.
            AuthHolder.getInstance().updateAuthStatus(lastScanTime = System.currentTimeMillis())
            isScanning = true
            Logger.log(
                "BleScanService",
                "startBleScan() end"
            )
            return
        }
        Logger.log(
            "BleScanService",
            "startBleScan() skip. (isEnableScan: " + bbManager.enableScan + " isRunning: " + isScanning + ")"
        )
        Logger.log(
            "BleScanService",
            "startBleScan() end"
        )
    }

    /**
     * BLEスキャン停止
     */
    @Suppress("DEPRECATION")
    private fun stopBleScan() {
        Logger.log(
            "BleScanService",
            "stopBleScan() start"
        )
        // Nothing happens unless a scan is marked running, which makes the call from onDestroy
        // harmless when the service is idle.
        if (isScanning) {
            try {
                bluetoothAdapter = beaconManager.bluetoothAdapter
                // STATE_ON (値: 12) の場合のみスキャンを停止する
                if (bluetoothAdapter != null &&
                    bluetoothAdapter!!.isEnabled &&
                    bluetoothAdapter!!.state == BluetoothAdapter.STATE_ON
                ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Stops the scan registered with the same PendingIntent that startBleScan
                        // passed.
                        bluetoothAdapter!!.bluetoothLeScanner.stopScan(beaconManager.scanPendingIntent)
                    } else {
                        if (callback == null) {
                            callback = createScanCallback()
                        }
                        bluetoothAdapter?.bluetoothLeScanner
                            ?.stopScan(callback)
                    }
                }
            } catch (e: Exception) {
                // Failures while stopping are printed and swallowed.
                e.printStackTrace()
            }
            // Cleared even if the adapter was off or stopScan threw, so the next tick can start a
            // new scan.
            isScanning = false
        }
        Logger.log(
            "BleScanService",
            "stopBleScan() end"
        )
    }

    companion object {
        /**
         * Milliseconds between timer ticks.
         */
        private const val TIMER_PERIOD = 1100L
    }
}
