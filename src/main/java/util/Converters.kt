/*
 * Helpers that turn queued log records and beacon data into JSON for sending. They also read
 * device state: advertising ID, locale, Bluetooth, notifications, network and battery. Everything
 * lives in the companion, which Java reaches through INSTANCE. currentDate uses Tokyo time, and
 * the other time helpers use epoch seconds.
 */
package util

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import content.ContentInfo
import content.ContentItem
import model.BeaconGroup
import model.BeaconItem
import model.ContentGroup
import model.LogRecord
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/**
 * ログ送信の値を作る変換と端末情報
 */
class Converters private constructor() {

    companion object {

        /**
         * Java callers reach these companion functions as Converters.INSTANCE.method(...).
         */
        @JvmField
        val INSTANCE: Companion = this

        fun toUserAgentJsonArray(logs: List<LogRecord>): JSONArray = toJsonArray(logs)

        fun toContentJsonArray(logs: List<LogRecord>): JSONArray = toJsonArray(logs)

        fun toBeaconJsonArray(logs: List<LogRecord>): JSONArray = toJsonArray(logs)

        fun toLocationJsonArray(logs: List<LogRecord>): JSONArray = toJsonArray(logs)

        /**
         * All four public array converters delegate here and give identical output: each record's
         * body in list order, with id and time left out.
         */
        private fun toJsonArray(logs: List<LogRecord>): JSONArray = JSONArray().also { array -> logs.forEach { array.put(it.body) } }

        /** 広告ID（取得できない端末では空） */
        fun getAdId(context: Context): String = try {
            // getAdvertisingIdInfo blocks and throws when called on the main thread. Any exception
            // is logged and returns an empty string, and a null id also gives an empty string.
            AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
        } catch (e: Exception) {
            Logger.log("Converters", "getAdId: $e")
            ""
        }

        fun getModel(): String = Build.MODEL

        /**
         * This reads the configuration's primary locale. A device set to Japanese in Japan gives
         * ja here and JP from getCountry.
         */
        fun getLanguage(context: Context): String = context.resources.configuration.locale.language

        fun getCountry(context: Context): String = context.resources.configuration.locale.country

        /**
         * A device without a Bluetooth adapter gives null, which == true turns into false.
         */
        fun isBluetoothEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

        /** 通知が有効か（1:有効 0:無効）。チャンネルがあればその重要度も見る */
        fun getNotificationEnabled(context: Context, channelId: String): Int {
            // Example: notifications allowed but the channel's importance set to none gives 0. A
            // channel id that does not exist leaves the result at 1.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return 0
            // Notification channels exist only from API 26, so older devices rely on the app-level
            // check alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = manager.getNotificationChannel(channelId)
                if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) return 0
            }
            return 1
        }

        /** 通知してよいか（通知が許可され、チャンネルが止められていない） */
        fun hasPermissions(context: Context, channelId: String): Boolean = getNotificationEnabled(context, channelId) == 1

        /** 問い合わせに添えるグループ */
        fun toGroupItem(group: BeaconGroup): JSONObject = JSONObject().put("id", group.id).put("name", group.name)

        /** 問い合わせに添えるビーコン */
        fun toBeaconItem(item: BeaconItem): JSONObject =
            JSONObject().put("id", item.id).put("uuid", item.uuid).put("major", item.major).put("minor", item.minor)

        /** 端末属性（ユーザーエージェントログの内容） */
        fun getDeviceAttributes(context: Context): JSONObject = JSONObject()
            .put("manufacturer", Build.MANUFACTURER)
            .put("model", getModel())
            .put("os", "Android" + Build.VERSION.RELEASE)
            .put("language", getLanguage(context))
            .put("country", getCountry(context))
            .put("app_version", context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "")

        /** 接続種別（wifi / mobile / other / none） */
        fun getConnectionType(context: Context): String {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network or no capabilities gives none. Wi-Fi is tested first, so a network
            // reporting both transports counts as wifi.
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                else -> "other"
            }
        }
    
        /** 電池残量（%、取得できない場合は -1） */
        fun batteryLevel(context: Context): Int {
            // A missing service or any reading outside 0..100 gives -1.
            val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
            return manager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.takeIf { it in 0..100 } ?: -1
        }

        /** 今日（日本時間） */
        fun currentDate(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))

        /** "HH:mm" を0時からの分に（読めない場合は -1） */
        fun timeToMinutes(time: String): Int {
            // Example: "09:30" gives 570, and "9" gives 540 because a missing minute counts as 0.
            // "x:30" gives -1. Minutes are not range-checked, so "9:75" gives 615.
            val parts = time.trim().split(":")
            val hour = parts.getOrNull(0)?.toIntOrNull() ?: return -1
            val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
            return hour * 60 + minute
        }

        /**
         * Integer division truncates; for example, 1999 ms gives 1 s.
         */
        fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000

        /** Calendar.DAY_OF_WEEK（1:日曜〜7:土曜）を配信曜日の表記（sun〜sat）に */
        fun dayOfWeekString(dayOfWeek: Int): String =
            listOf("sun", "mon", "tue", "wed", "thu", "fri", "sat").getOrElse(dayOfWeek - 1) { "" }

        /** 配信コンテンツを通知するコンテンツに */
        fun toContentInfo(group: ContentGroup, permitPeriodDate: Long, permitPeriodSecond: Long): ContentInfo = ContentInfo(
            group.contentId, group.thumbnailUrl, group.linkUrl, group.title, group.imageUrl, group.body, group.label,
            group.sortOrder, group.type, group.ratio, group.code, group.extra,
            group.entries.map { ContentItem(it.id, it.name, it.url, it.value, it.type) },
            group.groupId, 0L, permitPeriodDate, permitPeriodSecond
        )
    }
}
