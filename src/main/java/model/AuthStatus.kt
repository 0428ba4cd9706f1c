/*
 * Holds one read-only snapshot of authorization, location, user-status and log-sending records,
 * and converts it to and from JSON. toJson and fromJson use the same snake_case keys, so a
 * snapshot written by one reads back through the other. If a key changes in only one of them, that
 * field quietly returns to its default. Several getters are aliases over the same fields.
 * clearExpired passes its change to a shared holder instead of altering this object.
 */
package model

import org.json.JSONObject
import status.AuthorizationStatus

/**
 * 認証状態と送信・取得の記録
 */
data class AuthStatus(
    /** 現在地（不明は -1.0） */
    val latitude: Double = -1.0,
    val longitude: Double = -1.0,
    /** ログに付ける測位結果 */
    val locationLatitude: Double = 0.0,
    val locationLongitude: Double = 0.0,
    val locationAccuracy: Double = 0.0,
    val locationAltitude: Double = 0.0,
    val locationSource: String = "",
    /** 測位時刻（epochミリ秒） */
    val locationTimestamp: Long = 0L,
    /** サーバーから取得したユーザーステータスと取得時刻（epochミリ秒） */
    val userStatus: Int = 0,
    val userStatusTime: Long = 0L,
    val authorizationStatus: AuthorizationStatus = AuthorizationStatus.NOT_AUTHORIZED,
    val sdkVersion: String = "",
    /** 最後にスキャンを始めた時刻（epochミリ秒） */
    val lastScanTime: Long = 0L,
    /** ログ送信の連続失敗回数 */
    val failureCount: Int = 0,
    /** 最後にログを送った時刻（epochミリ秒） */
    val lastSendTime: Long = 0L,
    val appSetId: String = "",
    /** ログ送信を求められているか */
    val isSendRequested: Boolean = false,
    /** グループ一覧を次に取得するまでの期限（epoch秒） */
    val expires: Long = 0L
) {
    /** 認証状態（1:認証済み） */
    val authState: Int get() = authorizationStatus.code

    /** 認証状態（authState と同じ） */
    val status: Int get() = authState

    /** グループ一覧の期限（expires と同じ） */
    val expiresAt: Long get() = expires

    /**
     * This is true only for AUTHORIZED. fromJson maps any unknown authorization_status code to
     * NOT_AUTHORIZED, so a stored code such as 2 reads back as false.
     */
    val apiKeyAuthorized: Boolean get() = authorizationStatus == AuthorizationStatus.AUTHORIZED

    /** グループ一覧の期限を消す（次のグループ一覧取得を待たせない） */
    fun clearExpired() {
        // The data class fields are read-only, so this call cannot change this instance's expires.
        // The new value of 0 reaches only the holder, and code that kept this object still sees
        // the old deadline.
        app.sdkconfig.AuthHolder.getInstance().updateAuthStatus(expires = 0L)
    }

    /**
     * authorizationStatus is written as its numeric code, which fromJson turns back into the enum
     * through AuthorizationStatus.of.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("latitude", latitude).put("longitude", longitude)
        .put("location_latitude", locationLatitude).put("location_longitude", locationLongitude)
        .put("location_accuracy", locationAccuracy).put("location_altitude", locationAltitude)
        .put("location_source", locationSource).put("location_timestamp", locationTimestamp)
        .put("user_status", userStatus).put("user_status_time", userStatusTime)
        .put("authorization_status", authorizationStatus.code).put("sdk_version", sdkVersion)
        .put("last_scan_time", lastScanTime).put("failure_count", failureCount)
        .put("last_send_time", lastSendTime).put("app_set_id", appSetId)
        .put("send_requested", isSendRequested).put("expires", expires)

    companion object {
        // Missing keys fall back to the constructor defaults: -1.0 for the current coordinates, 0
        // or 0.0 for other numbers, empty strings and false. The arguments are positional, so they
        // must follow the constructor order.
        fun fromJson(json: JSONObject): AuthStatus = AuthStatus(
            json.optDouble("latitude", -1.0), json.optDouble("longitude", -1.0),
            json.optDouble("location_latitude", 0.0), json.optDouble("location_longitude", 0.0),
            json.optDouble("location_accuracy", 0.0), json.optDouble("location_altitude", 0.0),
            json.optString("location_source"), json.optLong("location_timestamp"),
            json.optInt("user_status"), json.optLong("user_status_time"),
            AuthorizationStatus.of(json.optInt("authorization_status")), json.optString("sdk_version"),
            json.optLong("last_scan_time"), json.optInt("failure_count"),
            json.optLong("last_send_time"), json.optString("app_set_id"),
            json.optBoolean("send_requested"), json.optLong("expires")
        )
    }
}
