/*
 * Keeps the SDK's authorization and location state as one JSON string in the "bb_auth"
 * SharedPreferences file. It also holds per-launch device and app details in memory only.
 * getAuthStatus parses the stored JSON or returns a default AuthStatus. updateAuthStatus reads the
 * stored status, overlays the non-null arguments and writes it back. update$default maps a masked
 * 22-slot call onto updateAuthStatus. AuthInfo.now gathers launch details from the platform and
 * from Analytics.
 */
package app.sdkconfig

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import config.ConfigHolder
import model.AuthStatus
import org.json.JSONObject
import status.AuthorizationStatus

/**
 * 認証状態のストア
 */
class AuthHolder private constructor() {

    private val preferences: SharedPreferences
        get() = ConfigHolder.Companion.get().context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * この起動の情報（開始時刻、端末・利用者・アプリ・OS）。load で読み直す
     */
    val authInfo: AuthInfo
        get() = info ?: AuthInfo.now().also { info = it }

    /**
     * The field is volatile, so a value set on one thread is seen by authInfo reads on other
     * threads. It is null until the first authInfo read or load call, and authInfo builds it on
     * that first read.
     */
    @Volatile
    private var info: AuthInfo? = null

    /** この起動の情報を読み直す（開始時刻は今） */
    fun load() {
        // Replaces the stored details, so startTime becomes the current time.
        info = AuthInfo.now()
    }

    /**
     * When nothing is stored, a default-constructed AuthStatus is returned.
     */
    fun getAuthStatus(): AuthStatus =
        preferences.getString(KEY_AUTH_STATUS, null)?.let { AuthStatus.fromJson(JSONObject(it)) } ?: AuthStatus()

    /** 認証状態（getAuthStatus と同じ） */
    fun getAuth(): AuthStatus = getAuthStatus()

    /**
     * 指定した項目だけ更新する（null は変更しない）
     */
    @Synchronized
    fun updateAuthStatus(
        latitude: Double? = null,
        longitude: Double? = null,
        locationLatitude: Double? = null,
        locationLongitude: Double? = null,
        locationAccuracy: Double? = null,
        userStatus: Int? = null,
        userStatusTime: Long? = null,
        locationAltitude: Double? = null,
        locationSource: String? = null,
        locationTimestamp: Long? = null,
        authorizationStatus: AuthorizationStatus? = null,
        sdkVersion: String? = null,
        lastScanTime: Long? = null,
        failureCount: Int? = null,
        lastSendTime: Long? = null,
        appSetId: String? = null,
        sendRequested: Boolean? = null,
        expires: Long? = null
    ) {
        // The method is synchronized on this instance, so the read, copy and write happen as one
        // step. Two concurrent updates therefore cannot both start from the same old status and
        // lose each other's fields.
        val current = getAuthStatus()
        val updated = current.copy(
            latitude = latitude ?: current.latitude,
            longitude = longitude ?: current.longitude,
            locationLatitude = locationLatitude ?: current.locationLatitude,
            locationLongitude = locationLongitude ?: current.locationLongitude,
            locationAccuracy = locationAccuracy ?: current.locationAccuracy,
            locationAltitude = locationAltitude ?: current.locationAltitude,
            locationSource = locationSource ?: current.locationSource,
            locationTimestamp = locationTimestamp ?: current.locationTimestamp,
            userStatus = userStatus ?: current.userStatus,
            userStatusTime = userStatusTime ?: current.userStatusTime,
            authorizationStatus = authorizationStatus ?: current.authorizationStatus,
            sdkVersion = sdkVersion ?: current.sdkVersion,
            lastScanTime = lastScanTime ?: current.lastScanTime,
            failureCount = failureCount ?: current.failureCount,
            lastSendTime = lastSendTime ?: current.lastSendTime,
            appSetId = appSetId ?: current.appSetId,
            isSendRequested = sendRequested ?: current.isSendRequested,
            expires = expires ?: current.expires
        )
        // The whole merged status is saved as JSON text under one key.
        preferences.edit().putString(KEY_AUTH_STATUS, updated.toJson().toString()).apply()
    }

    /**
     * 起動の情報（startTime はepochミリ秒）
     */
    data class AuthInfo(
        val startTime: Long, val deviceId: String, val userId: Long, val appId: String,
        val appVersion: String, val osVersion: String
    ) {
        companion object {
            fun now(): AuthInfo {
                // A missing ANDROID_ID or version name becomes empty text. userId here is the
                // device ID stored by Analytics, which reads as 0 until one is saved.
                val context = ConfigHolder.Companion.get().context
                return AuthInfo(
                    System.currentTimeMillis(),
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "",
                    Analytics.getInstance().getUserInfo().userDeviceId,
                    context.packageName,
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "",
                    Build.VERSION.RELEASE
                )
            }
        }
    }

    companion object {
        private const val PREFS_NAME = "bb_auth"
        private const val KEY_AUTH_STATUS = "auth_status"

        private val instance = AuthHolder()

        fun getInstance(): AuthHolder = instance

        /**
         * 22項目の既定値付き更新：mask のビット i が立っている引数 i+1 は変更しない。
         * 1,2 現在地 3,4,5 測位の緯度・経度・精度 6 ユーザーステータス 7 その取得時刻 8 測位の高度 9 測位の種別
         * 10 測位時刻 11 認証状態 12 SDKバージョン 13 スキャン開始時刻 16 送信失敗回数 17 最終送信時刻
         * 19 App Set ID 20 送信要求 21 グループ一覧の期限。14, 15, 18, 22 はどの読み手も使わない値で、保存しない。
         */
        @JvmStatic
        fun `update$default`(
            holder: AuthHolder, p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?,
            p9: Any?, p10: Any?, p11: Any?, p12: Any?, p13: Any?, p14: Any?, p15: Any?, p16: Any?, p17: Any?,
            p18: Any?, p19: Any?, p20: Any?, p21: Any?, p22: Any?, mask: Int, marker: Any?
        ) {
            // Bit i of mask drops argument p(i+1). For mask 0b1000001, p1 and p7 are dropped, so
            // the stored latitude and user-status time stay as they were. Slots p14, p15, p18 and
            // p22 are never read, so their bits have no effect. A value of the wrong type, such as
            // text in a numeric slot, fails its cast with ClassCastException.
            fun arg(bit: Int, value: Any?): Any? = if (mask and (1 shl bit) != 0) null else value
            holder.updateAuthStatus(
                latitude = (arg(0, p1) as Number?)?.toDouble(),
                longitude = (arg(1, p2) as Number?)?.toDouble(),
                locationLatitude = (arg(2, p3) as Number?)?.toDouble(),
                locationLongitude = (arg(3, p4) as Number?)?.toDouble(),
                locationAccuracy = (arg(4, p5) as Number?)?.toDouble(),
                userStatus = (arg(5, p6) as Number?)?.toInt(),
                userStatusTime = (arg(6, p7) as Number?)?.toLong(),
                locationAltitude = (arg(7, p8) as Number?)?.toDouble(),
                locationSource = arg(8, p9) as String?,
                locationTimestamp = (arg(9, p10) as Number?)?.toLong(),
                authorizationStatus = arg(10, p11) as AuthorizationStatus?,
                sdkVersion = arg(11, p12) as String?,
                lastScanTime = (arg(12, p13) as Number?)?.toLong(),
                failureCount = (arg(15, p16) as Number?)?.toInt(),
                lastSendTime = (arg(16, p17) as Number?)?.toLong(),
                appSetId = arg(18, p19) as String?,
                sendRequested = arg(19, p20) as Boolean?,
                expires = (arg(20, p21) as Number?)?.toLong()
            )
        }
    }
}
