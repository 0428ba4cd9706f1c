/*
 * Keeps one row of SDK settings in the SdkConfig SQLite table and mirrors it in a single in-memory
 * LocationInfo held by a lazily created singleton. getSdkConfig loads that row on first use, or
 * inserts a default row when the table is empty; once it succeeds, later reads return the cached
 * object. The update methods first make sure the cache is loaded, change fields on the cached
 * object, then write the whole object back to the row with the same _id. Each database step runs
 * under the ConfigHolder lock inside a transaction, and the writable database is closed again
 * before the lock is released.
 */
package app.sdkconfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import config.ConfigHolder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import util.Logger;
import mapping.SdkConfigMapping;
import model.LocationInfo;
import remote.RemoteConfig;

/**
 * SDK設定情報DAO
 */
public final class SdkConfigDao
{
    /**
     * Read and written only through getInstance and setInstance. It is volatile so that a thread
     * seeing a non-null value from the unlocked first check in InstanceHolder also sees a fully
     * constructed DAO.
     */
    private static volatile SdkConfigDao instance;

    /**
     * Source of the lock and the database helper used by every database method in this class;
     * taken once from ConfigHolder.Companion.get() at construction.
     */
    private final ConfigHolder sqliteManager;
    /**
     * In-memory copy of the single SdkConfig row. It is null until getSdkConfig succeeds, and set
     * back to null when that load fails. Updates change this object in place before saving it, so
     * a caller still holding the object returned by getSdkConfig sees those changes too.
     */
    private LocationInfo cachedConfig;

    /**
     * Starts with an empty cache; nothing is read from the database until getSdkConfig runs. The
     * public overload below only forwards here and is what InstanceHolder calls.
     */
    private SdkConfigDao() {
        this.cachedConfig = null;
        this.sqliteManager = ConfigHolder.Companion.get();
    }

    public SdkConfigDao(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    /**
     * Singleton
     */
    public static final InstanceHolder Companion = new InstanceHolder((DefaultConstructorMarker) null);

    /**
     * Singleton
     */
    public static final class InstanceHolder {
        /**
         * インスタンス取得（未生成の場合は生成）
         */
        public final SdkConfigDao getInstance() {
            // The first check runs without the lock, so once the DAO exists later calls take no
            // lock at all.
            SdkConfigDao temp = SdkConfigDao.getInstance();
            if (temp == null) {
                // Locks on the holder object itself. The second read inside the lock stops two
                // threads that both saw null from each creating and publishing a DAO.
                synchronized (this) {
                    temp = SdkConfigDao.getInstance();
                    if (temp == null) {
                        temp = new SdkConfigDao((DefaultConstructorMarker) null);
                        SdkConfigDao.setInstance(temp);
                    }
                }
            }
            return temp;
        }

        private InstanceHolder() {
        }

        public InstanceHolder(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * SDK設定情報Cursor変換
     */
    private final LocationInfo cursorToSdkConfig(Cursor c) {
        // Maps the cursor's current row to a LocationInfo. getColumnIndexOrThrow makes a missing
        // column throw IllegalArgumentException, which the catch in getSdkConfig turns into a
        // failed load.
        int locationid = c.getInt(c.getColumnIndexOrThrow("_id"));
        // Flag columns count as true only for exactly 1; a stored 0, 2 or -1 all read as false.
        boolean issecuritymode = c.getInt(c.getColumnIndexOrThrow("is_security_mode")) == 1;
        boolean isdetectsharedbeacon = c.getInt(c.getColumnIndexOrThrow("is_detect_shared_beacon")) == 1;
        boolean isterms = c.getInt(c.getColumnIndexOrThrow("is_terms_agreed")) == 1;
        boolean isNonAgreement = c.getInt(c.getColumnIndexOrThrow("is_agreement_not_required")) == 1;
        boolean isnotsendlog = c.getInt(c.getColumnIndexOrThrow("disable_behavior_log")) == 1;
        int scanduration = c.getInt(c.getColumnIndexOrThrow("scan_duration"));
        int scaninterval = c.getInt(c.getColumnIndexOrThrow("scan_interval"));
        int geofenceDuration = c.getInt(c.getColumnIndexOrThrow("geofence_duration"));
        int geofenceInterval = c.getInt(c.getColumnIndexOrThrow("geofence_interval"));
        int locationLogInterval = c.getInt(c.getColumnIndexOrThrow("locationlog_interval"));
        double correctImm = c.getDouble(c.getColumnIndexOrThrow("correct_imm"));
        double correctNear = c.getDouble(c.getColumnIndexOrThrow("correct_near"));
        long scanByDistanceInterval = c.getLong(c.getColumnIndexOrThrow("scan_by_distance_interval"));
        int getStatusInterval = c.getInt(c.getColumnIndexOrThrow("get_status_interval"));
        boolean disableRealtimeSendlogs = c.getInt(c.getColumnIndexOrThrow("disable_realtime_sendlogs")) == 1;
        int maxNumberOfLogs = c.getInt(c.getColumnIndexOrThrow("max_number_of_logs"));
        boolean disableLocationOnExitlog = c.getInt(c.getColumnIndexOrThrow("disable_location_on_exitlog")) == 1;
        int scanMode = c.getInt(c.getColumnIndexOrThrow("ble_scan_mode"));
        int locationPriority = c.getInt(c.getColumnIndexOrThrow("location_priority"));
        long locationIntervalMillis = c.getLong(c.getColumnIndexOrThrow("location_interval_millis"));
        long locationFastestIntervalMillis = c.getLong(c.getColumnIndexOrThrow("location_fastest_interval_millis"));
        long sendLogsInterval = c.getLong(c.getColumnIndexOrThrow("send_logs_interval"));
        long updateBeaconsInterval = c.getLong(c.getColumnIndexOrThrow("update_beacons_interval"));
        boolean disableUnlistedBeaconInquiries = c.getInt(c.getColumnIndexOrThrow("disable_unlisted_beacon_inquiries")) == 1;
        long conditionalContentRequestInterval = c.getLong(c.getColumnIndexOrThrow("conditional_content_request_interval"));
        int conditionalContentLocationValidPeriod = c.getInt(c.getColumnIndexOrThrow("conditional_content_location_valid_period"));
        double locationMinUpdateDistanceMeters = c.getDouble(c.getColumnIndexOrThrow("location_min_update_distance_meters"));
        // enable_debug_mode and record_useragent_flg stay ints here, unlike the other flag
        // columns, and are passed through without the == 1 test.
        int enableDebugMode = c.getInt(c.getColumnIndexOrThrow("enable_debug_mode"));
        String beaconListJson = c.getString(c.getColumnIndexOrThrow("beacon_list_json"));
        int recordUserAgent = c.getInt(c.getColumnIndexOrThrow("record_useragent_flg"));
        // A NULL beacon_list_json makes this check throw, so such a row fails the load instead of
        // giving a LocationInfo whose list is null.
        Intrinsics.checkNotNullExpressionValue(beaconListJson, "getString(c.getColumnInd…COLUMN_BEACON_LIST_JSON))");
        // Argument order must match LocationInfo's constructor. beaconListJson (beacon_list_json)
        // goes before locationMinUpdateDistanceMeters, even though it is read after it.
        return new LocationInfo(locationid, issecuritymode, isdetectsharedbeacon, isterms, isNonAgreement, isnotsendlog, scanduration, scaninterval, geofenceDuration, geofenceInterval, locationLogInterval, correctImm, correctNear, scanByDistanceInterval, getStatusInterval, disableRealtimeSendlogs, maxNumberOfLogs, disableLocationOnExitlog, scanMode, locationPriority, locationIntervalMillis, locationFastestIntervalMillis, sendLogsInterval, updateBeaconsInterval, disableUnlistedBeaconInquiries, conditionalContentRequestInterval, conditionalContentLocationValidPeriod, enableDebugMode, beaconListJson, locationMinUpdateDistanceMeters, recordUserAgent);
    }

    /**
     * SDK設定情報取得
     * 未読込の場合はDBから読み込み、レコードが無ければ既定値を登録する
     * @return SDK設定情報
     */
    public final LocationInfo getSdkConfig() {
        LocationInfo locationInfo;
        LocationInfo unstored = null;
        // Only a call that finds the cache empty touches the database; once a load succeeds, calls
        // go straight to the return below.
        if (this.cachedConfig == null) {
            ConfigHolder holder = this.sqliteManager;
            // The same ConfigHolder lock guards every method here that opens the database, so
            // loading and updating the row never run at the same time.
            Object object = ConfigHolder.getLock(holder);
            synchronized(object) {
                SQLiteDatabase settings = null;
                try {
                    // A writable database is opened even for the read, because an empty table gets
                    // its default row inserted in this same transaction.
                    settings = ConfigHolder.getDbHelper(holder).getWritableDatabase();
                    if(settings != null){
                        settings.beginTransaction();
                    }
                    // With LIMIT 1 only the first row is ever read, even if the table holds more
                    // than one.
                    Cursor cursor = settings.rawQuery("SELECT * from SdkConfig limit 1", null);
                    Logger.Companion.log("SdkConfigDao", "getSdkConfig count=" + cursor.getCount());
                    try {
                        // A count of 0 takes the else branch, which creates a default settings
                        // object and stores it as the table's row.
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
                            this.cachedConfig = this.cursorToSdkConfig(cursor);
                        } else {
                            // The default object becomes cachedConfig before the insert, so if the
                            // insert throws, the catch below can still hand it back to this call
                            // through unstored.
                            this.cachedConfig = new LocationInfo(0, false, false, false, false, false, 0, 0, 0, 0, 0, 0.0, 0.0, 0L, 0, false, 0, false, 0, 0, 0L, 0L, 0L, 0L, false, 0L, 0, 0, (String)null, 0.0, 0, Integer.MAX_VALUE, (DefaultConstructorMarker)null);
                            SdkConfigMapping.SdkConfigMapper mapper = SdkConfigMapping.instance;
                            Intrinsics.checkNotNull(this.cachedConfig);
                            // insertOrThrow raises an exception on failure instead of returning an
                            // error code, which sends control into the catch below and keeps the
                            // unsaved default out of the cache.
                            settings.insertOrThrow("SdkConfig", null, mapper.toContentValues(this.cachedConfig));
                        }
                    } catch (Exception e) {
                        Logger.Companion.log("SdkConfigDao", "exception: " + e);
                        // The default row was not stored: it serves this call only, and the next
                        // call inserts it again.
                        unstored = this.cachedConfig;
                        this.cachedConfig = null;
                    }
                    cursor.close();
                    // Marked successful even after the inner catch has run, so an inserted default
                    // row commits. When the query or insert failed, nothing was written, so the
                    // commit changes nothing.
                    settings.setTransactionSuccessful();
                } catch (Exception e) {
                    // Failures opening the database or running the query end up here. cachedConfig
                    // stays null, and endTransaction then rolls back because the transaction was
                    // never marked successful.
                    Log.d("SQLiteManager", "executeTransaction exception: " + e);
                } finally {
                    if(settings != null){
                        settings.endTransaction();
                    }
                }
                // Closed after endTransaction and still inside the lock, so the next method that
                // takes the lock reopens the database through getWritableDatabase.
                if(settings != null){
                    settings.close();
                }
            }
        }
        // Uses the cached row if there is one. Otherwise it uses the default built in this call
        // whose insert failed: cachedConfig is null, unstored holds the default and is returned,
        // and the next call tries the insert again.
        locationInfo = this.cachedConfig != null ? this.cachedConfig : unstored;
        // If loading failed and left cachedConfig unassigned, this throws instead of returning
        // null.
        Intrinsics.checkNotNull(locationInfo);
        return locationInfo;
    }

    /**
     * ビーコン一覧JSON更新
     * @param beaconListJson ビーコン一覧JSON
     */
    public final void updateBeaconListJson(String beaconListJson) {
        // A null argument throws here, before any lock is taken or the database is touched.
        Intrinsics.checkNotNullParameter(beaconListJson, "beaconListJson");
        // Loads or creates the row first so that cachedConfig has an _id to update. If the load
        // itself fails, getSdkConfig throws and this method stops. If only the default insert
        // failed, cachedConfig stays null and the write below is skipped.
        if (this.cachedConfig == null) {
            this.getSdkConfig();
        }

        ConfigHolder holder = this.sqliteManager;
        Object object = ConfigHolder.getLock(holder);
        synchronized(object) {
            SQLiteDatabase settings = null;
            try {
                settings = ConfigHolder.getDbHelper(holder).getWritableDatabase();
                if(settings != null){
                    settings.beginTransaction();
                }
                LocationInfo locationInfo = this.cachedConfig;
                // The cached object changes before the write and is not reverted if the update
                // throws. In that case getSdkConfig returns the new list while the table keeps the
                // old one.
                if (locationInfo != null) locationInfo.setBeaconListJson(beaconListJson);
                String[] whereArgs = new String[1];
                // When cachedConfig is null this throws; the catch below logs it and the row is
                // left as it was.
                Intrinsics.checkNotNull(this.cachedConfig);
                whereArgs[0] = String.valueOf(this.cachedConfig.getId());
                SdkConfigMapping.SdkConfigMapper mapper = SdkConfigMapping.instance;
                Intrinsics.checkNotNull(this.cachedConfig);
                // Writes every mapped column of the cached object, not only beacon_list_json, to
                // the row with the same _id. The affected count is only logged, and a count of 0
                // is not treated as an error.
                int count = settings.update("SdkConfig", mapper.toContentValues(this.cachedConfig), "_id = ?", whereArgs);
                Logger.Companion.log("SdkConfigDao", "Update count:" + count);
                // Reached only when the update returned normally. Any earlier throw leaves the
                // transaction unmarked, so endTransaction rolls it back.
                settings.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d("SQLiteManager", "executeTransaction exception: " + e);
            } finally {
                if(settings != null){
                    settings.endTransaction();
                }
            }

            if(settings != null){
                settings.close();
            }
        }
    }

    /**
     * SDK設定情報更新
     * @param data 取得した設定値（0以下の間隔値は既定値を使用）
     */
    public final void updateSdkConfig(RemoteConfig data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Same loading step as updateBeaconListJson: the row must exist and be cached before its
        // fields are overwritten.
        if (this.cachedConfig == null) {
            this.getSdkConfig();
        }
        ConfigHolder holder = this.sqliteManager;
        Object object = ConfigHolder.getLock(holder);
        synchronized(object) {
            SQLiteDatabase settings = null;
            try {
                settings = ConfigHolder.getDbHelper(holder).getWritableDatabase();
                if(settings != null){
                    settings.beginTransaction();
                }
                // Overwrites every cached field except the id, the terms-agreed flag and the
                // beacon list. Those three keep their cached values and are written back
                // unchanged.
                LocationInfo locationInfo = this.cachedConfig;
                // Remote flags arrive as ints and only 1 becomes true, so 0, 2 or any other value
                // turns the flag off.
                if (locationInfo != null) locationInfo.setDetectSharedBeacon(data.getDetectSharedBeacon() == 1);
                if (locationInfo != null) locationInfo.setSecurityMode(data.getSecurityMode() == 1);
                if (locationInfo != null) locationInfo.setAgreementNotRequired(data.getAgreementNotRequired() == 1);
                if (locationInfo != null) locationInfo.setDisableBehaviorLog(data.getDisableBehaviorLog() == 1);
                if (locationInfo != null) locationInfo.setScanDuration(data.getScanDuration());
                if (locationInfo != null) locationInfo.setScanByDistanceInterval(data.getScanByDistanceInterval());
                if (locationInfo != null) locationInfo.setCorrectImm(data.getCorrectImm());
                if (locationInfo != null) locationInfo.setCorrectNear(data.getCorrectNear());
                if (locationInfo != null) locationInfo.setScanInterval(data.getScanInterval());
                if (locationInfo != null) locationInfo.setDisableRealtimeSendlogs(data.getDisableRealtimeSendlogs() == 1);
                // Fields with a fallback replace zero or negative values with a fixed default. A
                // locationLogInterval of 0 or -5 is stored as 300, while 120 is stored as 120.
                // getStatusInterval falls back to 600 and geofenceInterval to 5 in the same way.
                if (locationInfo != null) locationInfo.setLocationLogInterval(data.getLocationLogInterval() <= 0 ? 300 : data.getLocationLogInterval());
                if (locationInfo != null) locationInfo.setGetStatusInterval(data.getGetStatusInterval() <= 0 ? 600 : data.getGetStatusInterval());
                if (locationInfo != null) locationInfo.setGeofenceInterval(data.getGeofenceInterval() <= 0 ? 5 : data.getGeofenceInterval());
                // The test is written the other way round but has the same effect: only a positive
                // geofenceDuration is kept, and anything else becomes 300.
                if (locationInfo != null) locationInfo.setGeofenceDuration(data.getGeofenceDuration() > 0 ? data.getGeofenceDuration() : 300);
                // Fields without a fallback, such as maxNumberOfLogs and the location millisecond
                // intervals, are copied as given, zero and negative values included.
                if (locationInfo != null) locationInfo.setMaxNumberOfLogs(data.getMaxNumberOfLogs());
                if (locationInfo != null) locationInfo.setDisableLocationOnExitlog(data.getDisableLocationOnExitlog() == 1);
                if (locationInfo != null) locationInfo.setBleScanMode(data.getBleScanMode());
                if (locationInfo != null) locationInfo.setLocationPriority(data.getLocationPriority());
                if (locationInfo != null) locationInfo.setLocationIntervalMillis(data.getLocationIntervalMillis());
                if (locationInfo != null) locationInfo.setLocationFastestIntervalMillis(data.getLocationFastestIntervalMillis());
                if (locationInfo != null) locationInfo.setSendLogsInterval(data.getSendLogsInterval());
                if (locationInfo != null) locationInfo.setUpdateBeaconsInterval(data.getUpdateBeaconsInterval());
                if (locationInfo != null) locationInfo.setDisableUnlistedBeaconInquiries(data.getDisableUnlistedBeaconInquiries() == 1);
                // Compared as a long against 0L: a conditionalContentRequestInterval of 0 or below
                // becomes 300, and a positive one is kept.
                if (locationInfo != null) locationInfo.setConditionalContentRequestInterval(data.getConditionalContentRequestInterval() <= 0L ? 300L : data.getConditionalContentRequestInterval());
                if (locationInfo != null) locationInfo.setConditionalContentLocationValidPeriod(data.getConditionalContentLocationValidPeriod());
                if (locationInfo != null) locationInfo.setEnableDebugMode(data.getEnableDebugMode());
                if (locationInfo != null) locationInfo.setLocationMinUpdateDistanceMeters(data.getLocationMinUpdateDistanceMeters());
                if (locationInfo != null) locationInfo.setRecordUseragentFlg(data.getRecordUseragentFlg());
                String[] whereArgs = new String[1];
                // If the cache was left empty after loading, every setter above was skipped and
                // this check throws into the catch, so nothing is written.
                Intrinsics.checkNotNull(this.cachedConfig);
                whereArgs[0] = String.valueOf(this.cachedConfig.getId());
                SdkConfigMapping.SdkConfigMapper mapper = SdkConfigMapping.instance;
                Intrinsics.checkNotNull(this.cachedConfig);
                // Saves the whole object, so the untouched terms flag and beacon list are
                // rewritten with their cached values.
                int count = settings.update("SdkConfig", mapper.toContentValues(this.cachedConfig), "_id = ?", whereArgs);
                Logger.Companion.log("SdkConfigDao", "Update count:" + count);
                // Skipped when any step above threw. endTransaction then rolls back, but the
                // cached object keeps whatever setters had already run.
                settings.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d("SQLiteManager", "executeTransaction exception: " + e);
            } finally {
                if(settings != null){
                    settings.endTransaction();
                }
            }

            if(settings != null){
                settings.close();
            }
        }
    }

    /**
     * SDK設定情報更新
     * @param data 設定値（0以下の間隔値は既定値を使用）
     */
    public final void updateSdkConfigFromData(RemoteConfig data) {
        // Its steps match updateSdkConfig's one for one, including the fallback defaults, so the
        // same RemoteConfig produces the same stored row through either method.
        Intrinsics.checkNotNullParameter(data, "data");
        if (this.cachedConfig == null) {
            this.getSdkConfig();
        }
        ConfigHolder holder = this.sqliteManager;
        Object object = ConfigHolder.getLock(holder);
        synchronized(object) {
            SQLiteDatabase settings = null;
            try {
                settings = ConfigHolder.getDbHelper(holder).getWritableDatabase();
                if(settings != null){
                    settings.beginTransaction();
                }
                // Same field mapping as updateSdkConfig: the id, the terms flag and the beacon
                // list are left alone, and flags become true only for 1.
                LocationInfo locationInfo = this.cachedConfig;
                if (locationInfo != null) locationInfo.setDetectSharedBeacon(data.getDetectSharedBeacon() == 1);
                if (locationInfo != null) locationInfo.setSecurityMode(data.getSecurityMode() == 1);
                if (locationInfo != null) locationInfo.setAgreementNotRequired(data.getAgreementNotRequired() == 1);
                if (locationInfo != null) locationInfo.setDisableBehaviorLog(data.getDisableBehaviorLog() == 1);
                if (locationInfo != null) locationInfo.setScanDuration(data.getScanDuration());
                if (locationInfo != null) locationInfo.setScanByDistanceInterval(data.getScanByDistanceInterval());
                if (locationInfo != null) locationInfo.setCorrectImm(data.getCorrectImm());
                if (locationInfo != null) locationInfo.setCorrectNear(data.getCorrectNear());
                if (locationInfo != null) locationInfo.setScanInterval(data.getScanInterval());
                if (locationInfo != null) locationInfo.setDisableRealtimeSendlogs(data.getDisableRealtimeSendlogs() == 1);
                // The fallbacks match updateSdkConfig: 300, 600 and 5 here, 300 for
                // geofenceDuration, and 300 for the conditional content request interval. Each one
                // applies only when the given value is not positive.
                if (locationInfo != null) locationInfo.setLocationLogInterval(data.getLocationLogInterval() <= 0 ? 300 : data.getLocationLogInterval());
                if (locationInfo != null) locationInfo.setGetStatusInterval(data.getGetStatusInterval() <= 0 ? 600 : data.getGetStatusInterval());
                if (locationInfo != null) locationInfo.setGeofenceInterval(data.getGeofenceInterval() <= 0 ? 5 : data.getGeofenceInterval());
                if (locationInfo != null) locationInfo.setGeofenceDuration(data.getGeofenceDuration() > 0 ? data.getGeofenceDuration() : 300);
                if (locationInfo != null) locationInfo.setMaxNumberOfLogs(data.getMaxNumberOfLogs());
                if (locationInfo != null) locationInfo.setDisableLocationOnExitlog(data.getDisableLocationOnExitlog() == 1);
                if (locationInfo != null) locationInfo.setBleScanMode(data.getBleScanMode());
                if (locationInfo != null) locationInfo.setLocationPriority(data.getLocationPriority());
                if (locationInfo != null) locationInfo.setLocationIntervalMillis(data.getLocationIntervalMillis());
                if (locationInfo != null) locationInfo.setLocationFastestIntervalMillis(data.getLocationFastestIntervalMillis());
                if (locationInfo != null) locationInfo.setSendLogsInterval(data.getSendLogsInterval());
                if (locationInfo != null) locationInfo.setUpdateBeaconsInterval(data.getUpdateBeaconsInterval());
                if (locationInfo != null) locationInfo.setDisableUnlistedBeaconInquiries(data.getDisableUnlistedBeaconInquiries() == 1);
                if (locationInfo != null) locationInfo.setConditionalContentRequestInterval(data.getConditionalContentRequestInterval() <= 0L ? 300L : data.getConditionalContentRequestInterval());
                if (locationInfo != null) locationInfo.setConditionalContentLocationValidPeriod(data.getConditionalContentLocationValidPeriod());
                if (locationInfo != null) locationInfo.setEnableDebugMode(data.getEnableDebugMode());
                if (locationInfo != null) locationInfo.setLocationMinUpdateDistanceMeters(data.getLocationMinUpdateDistanceMeters());
                if (locationInfo != null) locationInfo.setRecordUseragentFlg(data.getRecordUseragentFlg());
                String[] whereArgs = new String[1];
                Intrinsics.checkNotNull(this.cachedConfig);
                whereArgs[0] = String.valueOf(this.cachedConfig.getId());
                SdkConfigMapping.SdkConfigMapper mapper = SdkConfigMapping.instance;
                Intrinsics.checkNotNull(this.cachedConfig);
                // Full-row update by _id under the shared lock. If anything above threw, the catch
                // logs it and nothing is committed.
                int count = settings.update("SdkConfig", mapper.toContentValues(this.cachedConfig), "_id = ?", whereArgs);
                Logger.Companion.log("SdkConfigDao", "Update count:" + count);
                settings.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d("SQLiteManager", "executeTransaction exception: " + e);
            } finally {
                if(settings != null){
                    settings.endTransaction();
                }
            }

            if(settings != null){
                settings.close();
            }
        }
    }

    /**
     * Plain read of the volatile slot; it returns null until InstanceHolder.getInstance has
     * created the DAO.
     */
    public static final SdkConfigDao getInstance() {
        return instance;
    }

    /**
     * Used by the holder's double-checked creation to publish the DAO. Passing null makes the next
     * InstanceHolder.getInstance call build a new DAO with an empty cache.
     */
    public static final void setInstance(SdkConfigDao newInstance) {
        instance = newInstance;
    }

}
