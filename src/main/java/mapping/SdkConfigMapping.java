/*
 * Turns a LocationInfo into the ContentValues of one SdkConfig row. The mapper is reached only
 * through the static instance, since both constructors are private. It holds no state, so one copy
 * serves every caller.
 */
package mapping;

import android.content.ContentValues;

import model.LocationInfo;

/**
 * SDK設定情報とSdkConfigテーブルの列の対応
 */
public final class SdkConfigMapping {

    public static final SdkConfigMapper instance = new SdkConfigMapper();

    private SdkConfigMapping() {
    }

    public static final class SdkConfigMapper {

        private SdkConfigMapper() {
        }

        /**
         * SDK設定情報をSdkConfigテーブルの31列の値に変換（真偽値は 1/0）
         */
        public ContentValues toContentValues(LocationInfo info) {
            // A new set is built on each call, so a caller can add or change values without
            // touching the results of other calls.
            ContentValues values = new ContentValues();
            // The _id is taken from the info rather than left to the database.
            values.put("_id", info.getId());
            // Each boolean getter is stored as the integer 1 or 0; for example, a security mode of
            // true becomes 1.
            values.put("is_security_mode", info.getSecurityMode() ? 1 : 0);
            values.put("is_detect_shared_beacon", info.getDetectSharedBeacon() ? 1 : 0);
            values.put("is_terms_agreed", info.getTermsAgreed() ? 1 : 0);
            values.put("is_agreement_not_required", info.getAgreementNotRequired() ? 1 : 0);
            values.put("disable_behavior_log", info.getDisableBehaviorLog() ? 1 : 0);
            // Numeric and text getters go in unchanged, and the ContentValues.put overload follows
            // the getter's return type.
            values.put("scan_duration", info.getScanDuration());
            values.put("scan_interval", info.getScanInterval());
            values.put("geofence_duration", info.getGeofenceDuration());
            values.put("geofence_interval", info.getGeofenceInterval());
            values.put("locationlog_interval", info.getLocationLogInterval());
            values.put("correct_imm", info.getCorrectImm());
            values.put("correct_near", info.getCorrectNear());
            values.put("scan_by_distance_interval", info.getScanByDistanceInterval());
            values.put("get_status_interval", info.getGetStatusInterval());
            values.put("disable_realtime_sendlogs", info.getDisableRealtimeSendlogs() ? 1 : 0);
            values.put("max_number_of_logs", info.getMaxNumberOfLogs());
            values.put("disable_location_on_exitlog", info.getDisableLocationOnExitlog() ? 1 : 0);
            values.put("ble_scan_mode", info.getBleScanMode());
            values.put("location_priority", info.getLocationPriority());
            values.put("location_interval_millis", info.getLocationIntervalMillis());
            values.put("location_fastest_interval_millis", info.getLocationFastestIntervalMillis());
            values.put("send_logs_interval", info.getSendLogsInterval());
            values.put("update_beacons_interval", info.getUpdateBeaconsInterval());
            values.put("disable_unlisted_beacon_inquiries", info.getDisableUnlistedBeaconInquiries() ? 1 : 0);
            values.put("conditional_content_request_interval", info.getConditionalContentRequestInterval());
            values.put("conditional_content_location_valid_period", info.getConditionalContentLocationValidPeriod());
            // enable_debug_mode and record_useragent_flg also go in unchanged, without the 1/0
            // mapping that the is_ and disable_ columns get.
            values.put("enable_debug_mode", info.getEnableDebugMode());
            // The beacon list is stored as one JSON text value.
            values.put("beacon_list_json", info.getBeaconListJson());
            values.put("location_min_update_distance_meters", info.getLocationMinUpdateDistanceMeters());
            values.put("record_useragent_flg", info.getRecordUseragentFlg());
            return values;
        }
    }
}
