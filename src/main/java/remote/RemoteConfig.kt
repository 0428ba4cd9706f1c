/*
 * Carries the SDK settings the server sends with the user status. fromJson parses them from the
 * data object of that response.
 */
package remote

import org.json.JSONObject

/**
 * サーバーから受け取るSDK設定値（ユーザーステータスAPIの data）。フラグは 0/1
 */
data class RemoteConfig(
    val userStatus: Int,
    val detectSharedBeacon: Int,
    val securityMode: Int,
    val agreementNotRequired: Int,
    val disableBehaviorLog: Int,
    val scanDuration: Int,
    val scanInterval: Int,
    val scanByDistanceInterval: Long,
    val correctImm: Double,
    val correctNear: Double,
    val disableRealtimeSendlogs: Int,
    val locationLogInterval: Int,
    val getStatusInterval: Int,
    val geofenceInterval: Int,
    val geofenceDuration: Int,
    val maxNumberOfLogs: Int,
    val disableLocationOnExitlog: Int,
    val bleScanMode: Int,
    val locationPriority: Int,
    val locationIntervalMillis: Long,
    val locationFastestIntervalMillis: Long,
    val sendLogsInterval: Long,
    val updateBeaconsInterval: Long,
    val disableUnlistedBeaconInquiries: Int,
    val conditionalContentRequestInterval: Long,
    val conditionalContentLocationValidPeriod: Int,
    val enableDebugMode: Int,
    val locationMinUpdateDistanceMeters: Double,
    val recordUseragentFlg: Int
) {
    /**
     * Each absent key becomes 0 or 0.0, not the local defaults that LocationInfo uses. For
     * example, a response without scan_duration gives 0 rather than 10. Flags stay 0/1 ints, so
     * callers must compare them to get booleans. Some keys differ from the property spelling, such
     * as locationlog_interval for locationLogInterval. The arguments are positional, so new fields
     * must be added in constructor order.
     */
    companion object {
        /**
         * JSONから変換（無い項目は 0）
         */
        fun fromJson(json: JSONObject): RemoteConfig = RemoteConfig(
            json.optInt("user_status"),
            json.optInt("detect_shared_beacon"),
            json.optInt("security_mode"),
            json.optInt("agreement_not_required"),
            json.optInt("disable_behavior_log"),
            json.optInt("scan_duration"),
            json.optInt("scan_interval"),
            json.optLong("scan_by_distance_interval"),
            json.optDouble("correct_imm", 0.0),
            json.optDouble("correct_near", 0.0),
            json.optInt("disable_realtime_sendlogs"),
            json.optInt("locationlog_interval"),
            json.optInt("get_status_interval"),
            json.optInt("geofence_interval"),
            json.optInt("geofence_duration"),
            json.optInt("max_number_of_logs"),
            json.optInt("disable_location_on_exitlog"),
            json.optInt("ble_scan_mode"),
            json.optInt("location_priority"),
            json.optLong("location_interval_millis"),
            json.optLong("location_fastest_interval_millis"),
            json.optLong("send_logs_interval"),
            json.optLong("update_beacons_interval"),
            json.optInt("disable_unlisted_beacon_inquiries"),
            json.optLong("conditional_content_request_interval"),
            json.optInt("conditional_content_location_valid_period"),
            json.optInt("enable_debug_mode"),
            json.optDouble("location_min_update_distance_meters", 0.0),
            json.optInt("record_useragent_flg")
        )
    }
}
