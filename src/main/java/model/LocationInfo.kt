package model

import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * SDK設定情報（SdkConfigテーブルの1行。プロパティはテーブルの列と同じ順）
 */
class LocationInfo(
    /** _id */
    var id: Int,
    /** is_security_mode */
    var securityMode: Boolean,
    /** is_detect_shared_beacon */
    var detectSharedBeacon: Boolean,
    /** is_terms_agreed */
    var termsAgreed: Boolean,
    /** is_agreement_not_required */
    var agreementNotRequired: Boolean,
    /** disable_behavior_log */
    var disableBehaviorLog: Boolean,
    /** scan_duration（秒） */
    var scanDuration: Int,
    /** scan_interval（秒） */
    var scanInterval: Int,
    /** geofence_duration */
    var geofenceDuration: Int,
    /** geofence_interval */
    var geofenceInterval: Int,
    /** locationlog_interval */
    var locationLogInterval: Int,
    /** correct_imm */
    var correctImm: Double,
    /** correct_near */
    var correctNear: Double,
    /** scan_by_distance_interval */
    var scanByDistanceInterval: Long,
    /** get_status_interval（秒） */
    var getStatusInterval: Int,
    /** disable_realtime_sendlogs */
    var disableRealtimeSendlogs: Boolean,
    /** max_number_of_logs（1回に送るログの上限） */
    var maxNumberOfLogs: Int,
    /** disable_location_on_exitlog */
    var disableLocationOnExitlog: Boolean,
    /** ble_scan_mode */
    var bleScanMode: Int,
    /** location_priority */
    var locationPriority: Int,
    /** location_interval_millis */
    var locationIntervalMillis: Long,
    /** location_fastest_interval_millis */
    var locationFastestIntervalMillis: Long,
    /** send_logs_interval（分） */
    var sendLogsInterval: Long,
    /** update_beacons_interval（分） */
    var updateBeaconsInterval: Long,
    /** disable_unlisted_beacon_inquiries */
    var disableUnlistedBeaconInquiries: Boolean,
    /** conditional_content_request_interval */
    var conditionalContentRequestInterval: Long,
    /** conditional_content_location_valid_period */
    var conditionalContentLocationValidPeriod: Int,
    /** enable_debug_mode */
    var enableDebugMode: Int,
    /** beacon_list_json */
    var beaconListJson: String,
    /** location_min_update_distance_meters */
    var locationMinUpdateDistanceMeters: Double,
    /** record_useragent_flg */
    var recordUseragentFlg: Int
) {

    /**
     * 既定値付きコンストラクタ：mask のビット i が立っている引数 i は既定値を使う
     */
    constructor(
        id: Int, securityMode: Boolean, detectSharedBeacon: Boolean, termsAgreed: Boolean,
        agreementNotRequired: Boolean, disableBehaviorLog: Boolean, scanDuration: Int, scanInterval: Int,
        geofenceDuration: Int, geofenceInterval: Int, locationLogInterval: Int, correctImm: Double,
        correctNear: Double, scanByDistanceInterval: Long, getStatusInterval: Int, disableRealtimeSendlogs: Boolean,
        maxNumberOfLogs: Int, disableLocationOnExitlog: Boolean, bleScanMode: Int, locationPriority: Int,
        locationIntervalMillis: Long, locationFastestIntervalMillis: Long, sendLogsInterval: Long,
        updateBeaconsInterval: Long, disableUnlistedBeaconInquiries: Boolean, conditionalContentRequestInterval: Long,
        conditionalContentLocationValidPeriod: Int, enableDebugMode: Int, beaconListJson: String?,
        locationMinUpdateDistanceMeters: Double, recordUseragentFlg: Int, mask: Int, marker: DefaultConstructorMarker?
    ) : this(
        if (mask and (1 shl 0) != 0) 1 else id,
        if (mask and (1 shl 1) != 0) false else securityMode,
        if (mask and (1 shl 2) != 0) false else detectSharedBeacon,
        if (mask and (1 shl 3) != 0) false else termsAgreed,
        if (mask and (1 shl 4) != 0) false else agreementNotRequired,
        if (mask and (1 shl 5) != 0) false else disableBehaviorLog,
        if (mask and (1 shl 6) != 0) 10 else scanDuration,
        if (mask and (1 shl 7) != 0) 5 else scanInterval,
        if (mask and (1 shl 8) != 0) 300 else geofenceDuration,
        if (mask and (1 shl 9) != 0) 5 else geofenceInterval,
        if (mask and (1 shl 10) != 0) 300 else locationLogInterval,
        if (mask and (1 shl 11) != 0) 1.0 else correctImm,
        if (mask and (1 shl 12) != 0) 3.0 else correctNear,
        if (mask and (1 shl 13) != 0) 0L else scanByDistanceInterval,
        if (mask and (1 shl 14) != 0) 600 else getStatusInterval,
        if (mask and (1 shl 15) != 0) false else disableRealtimeSendlogs,
        if (mask and (1 shl 16) != 0) 100 else maxNumberOfLogs,
        if (mask and (1 shl 17) != 0) false else disableLocationOnExitlog,
        if (mask and (1 shl 18) != 0) 0 else bleScanMode,
        if (mask and (1 shl 19) != 0) 0 else locationPriority,
        if (mask and (1 shl 20) != 0) 60000L else locationIntervalMillis,
        if (mask and (1 shl 21) != 0) 30000L else locationFastestIntervalMillis,
        if (mask and (1 shl 22) != 0) 0L else sendLogsInterval,
        if (mask and (1 shl 23) != 0) 0L else updateBeaconsInterval,
        if (mask and (1 shl 24) != 0) false else disableUnlistedBeaconInquiries,
        if (mask and (1 shl 25) != 0) 300L else conditionalContentRequestInterval,
        if (mask and (1 shl 26) != 0) 600 else conditionalContentLocationValidPeriod,
        if (mask and (1 shl 27) != 0) 0 else enableDebugMode,
        if (mask and (1 shl 28) != 0 || beaconListJson == null) "" else beaconListJson,
        if (mask and (1 shl 29) != 0) 0.0 else locationMinUpdateDistanceMeters,
        if (mask and (1 shl 30) != 0) 0 else recordUseragentFlg
    )

    /** 行動ログを送るか */
    val isSendLogEnabled: Boolean get() = !disableBehaviorLog

    /** ログをまとめて送るか（コンテンツログごとに即時送信しない） */
    val isLogBatchEnabled: Boolean get() = disableRealtimeSendlogs

    /** ビーコン一覧の更新間隔（分） */
    val beaconIntervalMinutes: Long get() = updateBeaconsInterval

    /** ログ送信間隔（分） */
    val sendLogIntervalMinutes: Long get() = sendLogsInterval

    /** ユーザーステータス取得間隔（秒） */
    val userStatusInterval: Int get() = getStatusInterval

    /** 端末属性（ユーザーエージェント）を記録するか（1:記録する） */
    val deviceInfoMode: Int get() = recordUseragentFlg

    /** 規約同意が不要か */
    val isTermsAgreementUnnecessary: Boolean get() = agreementNotRequired

    /** 位置情報の有効期間（秒、conditional_content_location_valid_period） */
    val maxAge: Int get() = conditionalContentLocationValidPeriod

    /** 規約に同意済みか（同意時刻が記録されているか、同意が不要） */
    val isAgreed: Boolean
        get() = termsAgreed || agreementNotRequired || app.sdkconfig.Analytics.getInstance().getUserInfo().termsAgreed > 0

    /** 規約同意を省略できるか（isTermsAgreementUnnecessary と同じ列） */
    val isTermsAgreementSkipped: Boolean get() = agreementNotRequired

    /** BLEスキャンを続ける秒数（scan_interval） */
    val scanIntervalSec: Int get() = scanInterval

    /** BLEスキャンを止めておく秒数（scan_duration） */
    val scanDurationSec: Int get() = scanDuration

    /** BLEスキャンモード（ScanSettings.SCAN_MODE_*） */
    val scanMode: Int get() = bleScanMode

    /** 1回に送るログの上限 */
    val maxLogCount: Int get() = maxNumberOfLogs
}
