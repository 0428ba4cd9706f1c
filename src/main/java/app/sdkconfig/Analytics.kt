/*
 * Reads and writes the user record in the "bb_analytics" SharedPreferences file. getUserInfo
 * builds a UserInfo from the stored fields, and getAnalyticsConfig reduces that to a summary.
 * update writes only the fields passed as non-null. update$default lets callers skip arguments
 * with a bit mask and passes the rest on to update.
 */
package app.sdkconfig

import android.content.Context
import android.content.SharedPreferences
import config.ConfigHolder
import model.UserInfo

/**
 * 利用者情報のストア（APIキー、ユーザーデバイスID、規約同意時刻、追加項目）
 */
class Analytics private constructor() {

    /**
     * Looks up the context through ConfigHolder on every access instead of caching it.
     */
    private val preferences: SharedPreferences
        get() = ConfigHolder.Companion.get().context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Missing keys read as empty text or 0.
     */
    fun getUserInfo(): UserInfo = preferences.let {
        UserInfo(
            it.getString(KEY_API_KEY, "") ?: "",
            it.getLong(KEY_USER_DEVICE_ID, 0L),
            it.getLong(KEY_TERMS_AGREED_TIME, 0L),
            it.getString(KEY_EXTRA1, "") ?: "",
            it.getString(KEY_EXTRA2, "") ?: "",
            it.getLong(KEY_USER_ID, 0L)
        )
    }

    /** 保存した設定（APIキーの有無、ユーザーデバイスID（未発行は null）、規約同意時刻） */
    fun getAnalyticsConfig(): AnalyticsConfig = getUserInfo().let {
        // A stored device ID of 0, which is the default when none was saved, is reported as null.
        AnalyticsConfig(it.apiKey.isNotEmpty(), it.userDeviceId.takeIf { id -> id != 0L }, it.termsAgreed)
    }

    data class AnalyticsConfig(val isApiKeyStored: Boolean, val userDeviceId: Long?, val termsAgreedAt: Long)

    /**
     * 指定した項目だけ更新する（null は変更しない）
     */
    fun update(
        userDeviceId: Long? = null,
        apiKey: String? = null,
        termsAgreedTime: Long? = null,
        extra1: String? = null,
        extra2: String? = null,
        userId: Long? = null
    ) {
        /**
         * All given fields go into one editor and one apply, so they are written together. apply
         * writes to disk in the background, but later reads already see the new values.
         */
        val editor = preferences.edit()
        userDeviceId?.let { editor.putLong(KEY_USER_DEVICE_ID, it) }
        apiKey?.let { editor.putString(KEY_API_KEY, it) }
        termsAgreedTime?.let { editor.putLong(KEY_TERMS_AGREED_TIME, it) }
        extra1?.let { editor.putString(KEY_EXTRA1, it) }
        extra2?.let { editor.putString(KEY_EXTRA2, it) }
        userId?.let { editor.putLong(KEY_USER_ID, it) }
        editor.apply()
    }

    companion object {
        private const val PREFS_NAME = "bb_analytics"
        private const val KEY_API_KEY = "api_key"
        private const val KEY_USER_DEVICE_ID = "userdevice_id"
        private const val KEY_TERMS_AGREED_TIME = "terms_agreed_time"
        private const val KEY_EXTRA1 = "extra1"
        private const val KEY_EXTRA2 = "extra2"
        private const val KEY_USER_ID = "user_id"

        private val instance = Analytics()

        fun getInstance(): Analytics = instance

        /**
         * update の既定値付き呼び出し：mask のビット i が立っている引数 i+1 は変更しない
         */
        @JvmStatic
        fun `update$default`(
            analytics: Analytics, userDeviceId: Any?, apiKey: Any?, termsAgreedTime: Any?,
            extra1: Any?, extra2: Any?, userId: Any?, mask: Int, marker: Any?
        ) {
            // Bit i of mask drops argument i+1. For mask 0b10 only apiKey is dropped, so a call
            // passing 5 and "k" stores device ID 5 and keeps the old key. Numeric arguments may be
            // any Number and are converted to Long.
            fun arg(bit: Int, value: Any?): Any? = if (mask and (1 shl bit) != 0) null else value
            analytics.update(
                (arg(0, userDeviceId) as Number?)?.toLong(), arg(1, apiKey) as String?,
                (arg(2, termsAgreedTime) as Number?)?.toLong(), arg(3, extra1) as String?,
                arg(4, extra2) as String?, (arg(5, userId) as Number?)?.toLong()
            )
        }
    }
}
