/*
 * Keeps SDK log records in four SQLite tables: user agent, content, beacon and location. Each row
 * holds a time and a JSON body. Writers build the body and call insert. Senders read batches with
 * the get...Logs methods and remove what they sent with the delete...Logs methods, which match
 * rows by _id. Every database access runs inside withDatabase, which holds the lock from
 * ConfigHolder, so inserts, queries and deletes from different threads do not interleave.
 */
package app.sdkconfig

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import config.ConfigHolder
import constant.BeaconEventType
import constant.BeaconTargetType
import constant.LogCategory
import model.LogRecord
import org.json.JSONObject

/**
 * ログのストア（ユーザーエージェント、コンテンツ、ビーコン、位置情報）。送信されるまでSDKのDBに保持する
 */
class Analytics2 private constructor() {

    /**
     * 端末属性（ユーザーエージェント）を記録する。前回と同じ内容なら記録しない
     */
    fun saveDeviceAttributes(attributes: JSONObject) {
        // Reads the newest user-agent row and compares its serialized body with the new one. A row
        // is added only when none exists yet or the text differs.
        val latest = getUserAgentLogs(1).firstOrNull()
        if (latest == null || latest.body.toString() != attributes.toString()) {
            // The row is stored with the current time in epoch seconds.
            insert(TABLE_USER_AGENT, System.currentTimeMillis() / 1000, attributes)
        }
    }

    /**
     * コンテンツログを記録する
     */
    fun registerContentLog(
        category: LogCategory, contentId: Long, beaconId: Long, displayLatency: Long, controlParam: Long,
        time: Long, latitude: Double, longitude: Double, accuracy: Double, altitude: Double,
        source: String, elapsedSeconds: Long, connectionType: String
    ) {
        // The time argument is stored both as the row time that queries filter on and inside the
        // body.
        insert(
            TABLE_CONTENT, time, JSONObject()
                .put("category", category.code).put("content_id", contentId).put("beacon_id", beaconId)
                .put("display_latency", displayLatency).put("control_param", controlParam).put("time", time)
                .put("lat", latitude).put("lng", longitude).put("accuracy", accuracy).put("alt", altitude)
                .put("source", source).put("elapsed", elapsedSeconds).put("connection_type", connectionType)
        )
    }

    /**
     * 通知したコンテンツのログを記録する（滞在時間は起動からの秒）
     */
    fun registerContentLog(
        category: LogCategory, contentId: Long, cwdId: Long, beaconId: Long, contentGroupId: Long,
        time: Long, deviceId: String, userId: Long, appId: String, appVersion: String,
        osVersion: String, stayTime: Long, batteryLevel: Int
    ) {
        insert(
            TABLE_CONTENT, time, JSONObject()
                .put("category", category.code).put("content_id", contentId).put("cwd_id", cwdId)
                .put("beacon_id", beaconId).put("content_group_id", contentGroupId).put("time", time)
                .put("device_id", deviceId).put("user_id", userId).put("app_id", appId)
                .put("app_version", appVersion).put("os_version", osVersion).put("stay_time", stayTime)
                .put("battery_level", batteryLevel)
        )
    }

    /**
     * ビーコンログを記録する（time はepoch秒、null は現在時刻）
     */
    fun track(target: BeaconTargetType, event: BeaconEventType, time: Long?, message: String) {
        // Integer division truncates: a clock reading of 12345 ms gives 12 s, used for both the
        // row and the body.
        val seconds = time ?: (System.currentTimeMillis() / 1000)
        insert(
            TABLE_BEACON, seconds, JSONObject()
                .put("target", target.code).put("event", event.code).put("time", seconds).put("message", message)
        )
    }

    /**
     * 監視対象のビーコンに入った・出たログを記録する（time はepoch秒）
     */
    fun trackBeacon(beaconId: Long, event: BeaconEventType, rssi: Int, time: Long) {
        insert(
            TABLE_BEACON, time, JSONObject()
                .put("target", BeaconTargetType.TARGET_BEACON.code).put("event", event.code).put("time", time)
                .put("beacon_id", beaconId).put("rssi", rssi)
        )
    }

    /** 新しい順に最大 limit 件 */
    fun getUserAgentLogs(limit: Int): List<LogRecord> = query(TABLE_USER_AGENT, Long.MAX_VALUE, limit, "time DESC, _id DESC")

    /** until（epoch秒）までに記録されたものを古い順に最大 limit 件 */
    fun getContentLogs(until: Long, limit: Int): List<LogRecord> = query(TABLE_CONTENT, until, limit, ORDER)

    /**
     * Follows the same rules as getContentLogs: rows with a time at or below until, oldest first
     * with _id breaking ties, and at most limit rows.
     */
    fun getBeaconLogs(until: Long, limit: Int): List<LogRecord> = query(TABLE_BEACON, until, limit, ORDER)

    fun getLocationLogs(until: Long, limit: Int): List<LogRecord> = query(TABLE_LOCATION, until, limit, ORDER)

    /**
     * Pass back records read by a get method. Only their id is used to find the rows.
     */
    fun deleteContentLogs(logs: List<LogRecord>) = delete(TABLE_CONTENT, logs)

    fun deleteBeaconLogs(logs: List<LogRecord>) = delete(TABLE_BEACON, logs)

    fun deleteLocationLogs(logs: List<LogRecord>) = delete(TABLE_LOCATION, logs)

    /**
     * insertOrThrow raises an exception on failure instead of returning -1.
     */
    private fun insert(table: String, time: Long, body: JSONObject) {
        withDatabase { db ->
            val values = ContentValues()
            values.put("time", time)
            values.put("body", body.toString())
            db.insertOrThrow(table, null, values)
        }
    }

    private fun query(table: String, until: Long, limit: Int, order: String): List<LogRecord> {
        // A limit of zero or less returns an empty list without opening the database.
        if (limit <= 0) return emptyList()
        // until is passed as a selection argument. getUserAgentLogs passes Long.MAX_VALUE, so
        // every row qualifies. use closes the cursor even if parsing a body throws.
        return withDatabase { db ->
            db.query(table, arrayOf("_id", "time", "body"), "time <= ?", arrayOf(until.toString()), null, null, order, limit.toString())
                .use { c ->
                    val logs = ArrayList<LogRecord>()
                    while (c.moveToNext()) {
                        // Columns are read by position, in projection order: _id, time, body.
                        logs.add(LogRecord(c.getLong(0), c.getLong(1), JSONObject(c.getString(2))))
                    }
                    logs
                }
        }
    }

    private fun delete(table: String, logs: List<LogRecord>) {
        // An empty list returns without touching the database.
        if (logs.isEmpty()) return
        // All deletions run in one transaction. If any delete throws, endTransaction runs without
        // the success mark and none of the deletions are kept.
        withDatabase { db ->
            db.beginTransaction()
            try {
                for (log in logs) {
                    db.delete(table, "_id = ?", arrayOf(log.id.toString()))
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    private fun <T> withDatabase(block: (SQLiteDatabase) -> T): T {
        val holder = ConfigHolder.Companion.get()
        // The lock object comes from ConfigHolder, so any other code synchronizing on it is also
        // held off while a block runs. The block receives the writable database, and its result is
        // returned.
        synchronized(ConfigHolder.getLock(holder)) {
            return block(ConfigHolder.getDbHelper(holder).writableDatabase)
        }
    }

    companion object {
        private const val TABLE_USER_AGENT = "UserAgentLog"
        private const val TABLE_CONTENT = "ContentLog"
        private const val TABLE_BEACON = "BeaconLog"
        private const val TABLE_LOCATION = "LocationLog"
        /**
         * Orders rows oldest first, with _id ordering rows that share a time.
         */
        private const val ORDER = "time ASC, _id ASC"

        private val instance = Analytics2()

        fun getInstance(): Analytics2 = instance
    }
}
