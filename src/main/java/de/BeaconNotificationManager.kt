/*
 * Picks which beacon, region and geofence contents should pop up as notifications, and posts the
 * chosen ones. Candidates come from beacon groups and their PNB sub-groups, which feed one shared
 * filter. Each content group must pass an event-type match, its publish window, per-day send
 * settings, a display-frequency rule and a battery threshold before it becomes a ContentInfo.
 * Posting a content shows a notification on the stored channel, records a PUSH content log and
 * saves the shown time under "popup_<contentId>" in default shared preferences. The frequency rule
 * reads that saved time back, so a content shown once can block later matches.
 */
package de

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import api.ApiConfig
import constant.BeaconEventType
import constant.IntentKey
import constant.LogCategory
import content.ContentInfo
import content.NotificationCreator
import app.sdkconfig.Analytics2
import app.sdkconfig.AuthHolder
import app.sdkconfig.BeaconStore
import manager.HolidayManager
import model.BeaconGroup
import model.BeaconInfo
import model.ContentGroup
import model.Geofence
import storage.Storage
import androidx.preference.PreferenceManager
import util.Converters
import util.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The private constructor forces creation through getInstance, so the channel setup in init runs
 * once for the process-wide instance.
 */
class BeaconNotificationManager private constructor(private val context: Context) {

    val notificationManager: NotificationManager = context.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as NotificationManager
    /**
     * Default shared preferences hold the persisted channel id and one last-shown timestamp in
     * seconds per content id.
     */
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Persisted through the Storage delegate, with ApiConfig.NOTIFICATION_DEFAULT_CHANNEL as the
     * default; init and setNotificationChannel compare against that default to decide whether the
     * default channel should exist.
     */
    var channelId: String by Storage(
        preferences,
        "jp.valnerio.logic.channel.notification.channel.id",
        ApiConfig.NOTIFICATION_DEFAULT_CHANNEL
    )
    /**
     * Zero means no icon was set, and showLocalNotification then falls back to the application
     * icon.
     */
    private var icon: Int = 0
    var priority: Int = 0
        private set
    /**
     * Used as the notification group key when non-empty; the setter is private and this class
     * never assigns it, so it stays "".
     */
    var contentText: String = ""
        private set

    init {
        Logger.d(TAG, "constructor start")
        // Notification channels exist only on API 26 and later, so older devices skip all channel
        // setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            removeOldChannel()
            // アプリがチャンネルを指定していなければ既定のチャンネルに通知する
            if (channelId == ApiConfig.NOTIFICATION_DEFAULT_CHANNEL) {
                // The default channel is created only while the stored id still equals the
                // default; once an app channel id has been stored, later constructions do not
                // recreate the default.
                notificationManager.createNotificationChannel(NotificationChannel(channelId,
                    context.getString(sdk.R.string.bb_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
            }
        }
        Logger.d(TAG, "constructor end")
    }

    /**
     * Stores the given channel's id and removes the default channel, but does not register the
     * given channel itself; on devices before API 26 nothing is stored.
     */
    fun setNotificationChannel(channel: NotificationChannel) {
        Logger.d(TAG, "setNotificationChannel() start")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Persisted, so every later notification, including those from future instances, is
            // posted to this id.
            channelId = channel.id
            // アプリ指定のチャンネル登録時にデフォルトチャンネルが存在する場合はデフォルトチャンネルを削除する
            if (channelId != ApiConfig.NOTIFICATION_DEFAULT_CHANNEL
                && notificationManager.getNotificationChannel(ApiConfig.NOTIFICATION_DEFAULT_CHANNEL) != null
            ) {
                Logger.d(TAG, "setNotificationChannel(): remove defualt channel")
                notificationManager.deleteNotificationChannel(ApiConfig.NOTIFICATION_DEFAULT_CHANNEL)
            }
        }
        Logger.d(TAG, "setNotificationChannel() end")
    }

    /**
     * 通知アイコンを設定する
     *
     * @param icon アイコン
     */
    fun setIcon(icon: Int) {
        this.icon = icon
    }

    /**
     * A threshold of zero or less turns the check off; otherwise the check passes only when the
     * level is non-negative and at most the threshold, e.g. threshold 30 with level 25 passes, but
     * level 50 or -1 fails.
     */
    private fun checkBatteryThreshold(batteryThreshold: Float): Boolean {
        val level = Converters.batteryLevel(context)
        Logger.d(TAG, "checkBatteryThreshold batteryThreshold:$batteryThreshold level:$level")
        return if (batteryThreshold > 0) {
            !(level < 0 || level > batteryThreshold)
        } else true
    }

    fun findGeofencePopups(geofenceInfo: Geofence, event: BeaconEventType): List<ContentInfo> {
        // Geofences reuse the beacon-content lists of their beacon groups rather than the region
        // lists.
        return collectPopupsFromBeacons(geofenceInfo.beaconGroups, event)
    }

    fun findTargetBeaconPopups(targetBeaconInfo: BeaconInfo, event: BeaconEventType): List<ContentInfo> {
        // Any non-zero contentPopupNg blocks popups for this beacon, and an empty list is
        // returned.
        return if (targetBeaconInfo.contentPopupNg == 0) {
            collectPopupsFromBeacons(targetBeaconInfo.beaconGroups, event)
        } else {
            Logger.d(TAG, "targetBeaconInfo.contentPopupNg")
            ArrayList()
        }
    }

    fun findCurrentBeaconPopups(): List<ContentInfo> {
        // With no current beacon group there is nothing to show; otherwise the group's contents
        // are filtered as if an ENTER event had occurred.
        val currentGroup = BeaconStore.getInstance().currentBeaconGroup ?: return emptyList()
        return collectPopupsFromBeacons(listOf(currentGroup), BeaconEventType.ENTER)
    }

    fun findGeofenceRegionPopups(geofenceInfo: Geofence, event: BeaconEventType): List<ContentInfo> {
        // Same filter as findGeofencePopups, but reads regionContents.
        return collectPopupsFromRegions(geofenceInfo.beaconGroups, event)
    }

    fun findTargetBeaconRegionPopups(targetBeaconInfo: BeaconInfo, event: BeaconEventType): List<ContentInfo> {
        return if (targetBeaconInfo.contentPopupNg == 0) {
            collectPopupsFromRegions(targetBeaconInfo.beaconGroups, event)
        } else {
            Logger.d(TAG, "targetBeaconInfo.contentPopupNg")
            ArrayList()
        }
    }

    /**
     * beaconGroupsから送信すべきPopUpを探す
     *
     * @param beaconGroups ビーコングループ
     * @param event event
     * @return 送信すべきコンテント
     */
    private fun collectPopupsFromBeacons(
        beaconGroups: List<BeaconGroup>,
        event: BeaconEventType
    ): List<ContentInfo> {
        val contents = ArrayList<ContentInfo>()

        // Holiday status is computed once per call and shared by every content group in the loop.
        val todayIsHoliday = HolidayManager.getInstance()
            .isHoliday(Converters.currentDate())

        // Output order is each group's own contents and then each of its PNB groups in turn.
        // Duplicates are not removed. Group-level contents get a stay-time period of 0, while PNB
        // contents get their own permitPeriodSecond and inherit the parent's permitPeriodDate.
        for (beaconGroup in beaconGroups) {
            // ビーコングループ
            addFilteredContents(contents, beaconGroup.beaconContents, event
                , todayIsHoliday
                , beaconGroup.permitPeriodDate
                , 0)
            // PNBグループ
            val pnbGroups = beaconGroup.pnbGroups
            for (pnbGroup in pnbGroups) {
                addFilteredContents(contents, pnbGroup.beaconContents, event
                    , todayIsHoliday
                    , beaconGroup.permitPeriodDate
                    , pnbGroup.permitPeriodSecond)
            }
        }
        return contents
    }

    /**
     * regionGroupsから送信すべきPopUpを探す
     *
     * @param regionGroups ビーコングループ
     * @param event event
     * @return 送信すべきコンテント
     */
    private fun collectPopupsFromRegions(
        regionGroups: List<BeaconGroup>,
        event: BeaconEventType
    ): List<ContentInfo> {
        val contents = ArrayList<ContentInfo>()

        val todayIsHoliday = HolidayManager.getInstance()
            .isHoliday(Converters.currentDate())

        // Mirrors collectPopupsFromBeacons, except that it reads regionContents at both levels.
        for (regionGroup in regionGroups) {
            // ビーコングループ
            addFilteredContents(contents, regionGroup.regionContents, event
                , todayIsHoliday
                , regionGroup.permitPeriodDate
                , 0)
            // PNBグループ
            val pnbGroups = regionGroup.pnbGroups
            for (pnbGroup in pnbGroups) {
                addFilteredContents(contents, pnbGroup.regionContents, event
                    , todayIsHoliday
                    , regionGroup.permitPeriodDate
                    , pnbGroup.permitPeriodSecond)
            }
        }

        return contents
    }

    /**
     * 通知すべきポップアップを出力します。
     *
     * @param output ポップアップを追加するリスト
     * @param contentGroups 候補とするコンテントグループ
     * @param event イベント
     * @param todayIsHoliday 本日が祝日か
     * @param permitPeriodDate トリガの有効期間
     * @param permitPeriodSecond 滞在時間の有効期間
     */
    private fun addFilteredContents(
        output: ArrayList<ContentInfo>,
        contentGroups: List<ContentGroup>, event: BeaconEventType
        , todayIsHoliday: Boolean, permitPeriodDate: Long, permitPeriodSecond: Long
    ) {
        // Matching groups are collected first and only then converted, so output keeps the input
        // order.
        val validGroups = ArrayList<ContentGroup>()

        for (contentGroup in contentGroups) {
            var valid = false

            // Checks short-circuit in order: event code, send settings, then display frequency. A
            // null displayIndicator counts as show-once, and the battery level is read only for
            // groups that passed all three.
            if (event.code == contentGroup.eventType
                && shouldSendContent(contentGroup, todayIsHoliday)
                && shouldShowPopup(contentGroup.contentId, contentGroup.displayIndicator ?: DISPLAY_INDICATOR_ONCE)
            ) {
                if (checkBatteryThreshold(contentGroup.batteryThreshold)) {
                    valid = true
                }
            }

            if (valid) {
                validGroups.add(contentGroup)
            }
        }

        // 複数を表示する
        for (contentGroup in validGroups) {
            // Each ContentInfo carries the trigger period and stay-time period handed in by the
            // caller.
            output.add(Converters.toContentInfo(contentGroup, permitPeriodDate, permitPeriodSecond))
        }
    }

    /**
     * The publish window is checked first. An empty sendSettings list means no further limit.
     * Otherwise the content is sent when any single policy matches on all of these: weekday, time
     * of day, the holiday exclusion and the excluded dates. checkHoliday tells whether today is a
     * holiday.
     */
    fun shouldSendContent(group: ContentGroup, checkHoliday: Boolean): Boolean {
        val contentValidity = isWithinPeriod(group.publishFrom, group.publishTo)
        if (!contentValidity) {
            return false
        } else {
            // Step2. ポップアップ期間、ポップアップ除外期間をチェック
            if (group.sendSettings.isEmpty()) {
                Logger.d(TAG, "checkContentSendSetting: no sendSettings")
                return true
            } else {
                Logger.d(TAG, "checkContentSendSetting count:" + group.sendSettings.size)
                // Weekday, date and minute are all taken in Asia/Tokyo, whatever the device's time
                // zone is.
                val tz = TimeZone.getTimeZone("Asia/Tokyo")
                val calendar = Calendar.getInstance(tz)
                val dow = calendar.get(Calendar.DAY_OF_WEEK)

                val nowDate =
                    String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE))
                // This hyphenated form is the one compared against the policy's nopopDate entries.
                val nowDateHyphen =
                    String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE))

                // Minutes since midnight, e.g. 14:05 gives 14*60+5 = 845.
                val nowMin = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

                Logger.d(
                    TAG,
                    "dow:$dow now_date:$nowDate now_date_hyphen:$nowDateHyphen now_min:$nowMin"
                )

                for (policy in group.sendSettings) {
                    Logger.d(TAG, "popupDay: [" + policy.popupDay + "]")
                    Logger.d(TAG, "popupStartTime: [" + policy.popupStartTime + "]")
                    Logger.d(TAG, "popupEndTime: [" + policy.popupEndTime + "]")
                    Logger.d(TAG, "isNopopNatlholiday: [" + policy.isNopopNatlholiday + "]")
                    Logger.d(TAG, "nopopDate: [" + policy.nopopDate + "]")


                    // 配信の曜日にマッチするか
                    //
                    if (!containsDay(dow, policy.popupDay)) {
                        Logger.d(TAG, "isMatchPopupDay -> false")
                        continue
                    } else {
                        // ポップアップ適用時刻のパターンにマッチするか
                        //
                        val startTime = Converters.timeToMinutes(policy.popupStartTime)
                        val endTime = Converters.timeToMinutes(policy.popupEndTime)
                        // Both bounds are inclusive: with a start of 540 and an end of 1080, now =
                        // 1080 matches and 1081 does not.
                        if (nowMin < startTime || nowMin > endTime) {
                            Logger.d(TAG, "starttime/endtime -> false")
                            continue
                        } else
                        // ポップアップ適用日付のパターンにマッチし、トリガーの有効期間内で、国民の祝日にマッチしないか
                        //
                            if (policy.isNopopNatlholiday == 1 && checkHoliday) {
                                Logger.d(TAG, "isHoliday -> true")
                                continue
                            } else
                            // ポップアップ除外日付のパターンにマッチしないか
                                //
                                if (containsDate(nowDateHyphen, policy.nopopDate)) {
                                    Logger.d(TAG, "isMatchNopopDate -> true")
                                    continue
                                } else {
                                    // The first policy that passes every check decides the result,
                                    // and the remaining policies are not examined.
                                    return true
                                }
                    }
                }

                // Reached only when every policy was skipped.
                return false
            }
        }
    }

    /**
     * 日付が含まれるか
     *
     * @param today 今日
     * @param dateString 日付
     * @return true:含まれる false:含まれない
     */
    private fun containsDate(today: String, dateString: String): Boolean {
        // Entries must match exactly, so one with stray spaces never matches. An empty string
        // splits into a single empty entry, so nothing is excluded.
        val nopopDateAry = dateString.split(";")
        return nopopDateAry.contains(today)
    }

    /**
     * 曜日が含まれるか
     *
     * @param today 今日
     * @param contentDayStr 曜日
     * @return true:含まれる false:含まれない
     */
    private fun containsDay(today: Int, contentDayStr: String): Boolean {
        // The Calendar day number is turned into text by Converters.dayOfWeekString and must equal
        // one of the ";"-separated entries; an empty string matches no day.
        val popupDayAry = contentDayStr.split(";")
        // 曜日
        return popupDayAry.contains(Converters.dayOfWeekString(today))
    }

    /**
     * 現在日付にマッチするか ※インターバル取得の際、、配信日時指定はする
     *
     * @return true:マッチする false:マッチしない
     */
    private fun isWithinPeriod(startTimeString: String, endTimeString: String): Boolean {
        // An empty start leaves from at 0, so there is no lower bound. An empty end leaves to at
        // 0, which the final check treats as no upper bound.
        val sCurrentTime = Date().time
        Logger.d(TAG, "isMatchPubFromTo  from:$startTimeString  to:$endTimeString")
        // The trailing Z is a literal, and the timestamps are read as UTC through the explicit
        // timeZone.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        format.timeZone = TimeZone.getTimeZone("UTC")

        var from = 0L
        var to = 0L

        try {
            if (startTimeString.isNotEmpty()) {
                from = format.parse(startTimeString)?.time ?: 0
            }

            if (endTimeString.isNotEmpty()) {
                to = format.parse(endTimeString)?.time ?: 0
            }
        } catch (e: Exception) {
            Logger.d(TAG, "  parse error $e")
            // A timestamp that cannot be parsed makes the content count as outside its period, so
            // it is never sent.
            return false
        }

        // Both ends are inclusive.
        return sCurrentTime >= from && (to == 0L || sCurrentTime <= to)
    }

    /**
     * Register the content log
     */
    private fun registerContentLog(
        category: LogCategory,
        contentId: Long,
        cwdId: Long,
        beaconId: Long,
        contentGroupId: Long
    ) {
        Logger.d(TAG, "registerContentLog() start")

        val authInfo = AuthHolder.getInstance().authInfo
        // Seconds since authInfo.startTime; e.g. a start 90 500 ms ago gives 90.
        val stayTime = (System.currentTimeMillis() - authInfo.startTime) / 1000
        val batteryLevel = Converters.batteryLevel(context)

        Analytics2.getInstance().registerContentLog(
            category, contentId, cwdId, beaconId, contentGroupId,
            Converters.currentTimeSeconds(),
            authInfo.deviceId, authInfo.userId,
            authInfo.appId, authInfo.appVersion,
            authInfo.osVersion, stayTime, batteryLevel
        )

        Logger.d(TAG, "registerContentLog() end")
    }

    /**
     * show local notification of beacon content notification
     */
    private fun showLocalNotification(beaconId: Long, contentInfo: ContentInfo) {
        // Builds and posts a notification whose tap opens the app's launcher activity, carrying
        // the beacon id, the content and a NotificationCreator as extras.
        Logger.d(TAG, "registerLocalContentNotification() start")

        val packageManager = context.packageManager
        val launchIntent = packageManager.getLaunchIntentForPackage(context.packageName)
        // On an early return nothing is shown, but registerBeaconContentNotification still logs
        // the content and saves its shown time.
        if (launchIntent == null) {
            Log.d(TAG, "lunchIntent is null.")
            Logger.d(TAG, "registerContentNotification() end")
            return
        }
        val activityClassName = launchIntent.component?.className

        if (activityClassName == null) {
            Log.d(TAG, "className is null.")
            Logger.d(TAG, "registerContentNotification() end")
            return
        }

        // set up for built in click event
        val intent = Intent()
        intent.setClassName(context.packageName, activityClassName)
        // NEW_TASK is needed because the activity is started from a non-activity context;
        // CLEAR_TOP reuses an existing instance of the activity in that task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(IntentKey.BEACON_ID.key, beaconId)
        intent.putExtra(IntentKey.CONTENT.key, contentInfo)
        intent.putExtra(
            IntentKey.NOTIFICATION_CREATOR.key,
            NotificationCreator.of(context)
        )
        val notificationId = nextNotificationId()
        var iconId = icon
        // An icon of 0 falls back to the application's own icon.
        if (iconId == 0) {
            val appInfo = context.applicationInfo
            iconId = appInfo.icon
        }

        // create notification
        val builder = NotificationCompat.Builder(context, channelId)
        // A fresh request code keeps this PendingIntent, with its own extras, from being matched
        // to an earlier one that differs only in extras. FLAG_IMMUTABLE satisfies the rule that
        // newer Android versions require an explicit mutability flag.
        val pendingIntent = PendingIntent.getActivity(
            context, nextNotificationId(), intent
            , PendingIntent.FLAG_IMMUTABLE
        )

        builder.setContentIntent(pendingIntent)
        builder.setContentTitle(contentInfo.title)
        builder.setSmallIcon(iconId)
        builder.setColor(priority)
        builder.setTicker(contentInfo.title)
        builder.setContentText(contentInfo.message)
        builder.setWhen(System.currentTimeMillis())
        // Priority and defaults take effect only before API 26; on newer devices the channel's
        // importance and settings govern.
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
        builder.setAutoCancel(true)

        // provide notification a group id
        val groupId = contentText
        if (groupId.isNotEmpty()) {
            builder.setGroup(groupId)
        }

        val notification = builder.build()

        // notify to Notification Area
        notificationManager.notify(notificationId, notification)

        Logger.d(TAG, "registerLocalContentNotification() end")
    }

    private fun nextNotificationId(): Int {
        // The remainder keeps the value within non-negative Int range, e.g. 1 700 000 000 000 % 2
        // 147 483 647 = 1 340 435 223.
        return (System.currentTimeMillis() % Integer.MAX_VALUE).toInt()
    }

    /**
     * 最後にポップアップした日付を保存
     *
     * @param contentId コンテントID
     */
    fun saveLastShownTime(contentId: Long) {

        val editor = preferences.edit()
        val key = String.format(POPUP_KEY_FORMAT, contentId)
        // Stored as seconds in an Int; shouldShowPopup multiplies it back by 1000 to get
        // milliseconds.
        editor.putInt(key, Converters.currentTimeSeconds().toInt())
        editor.apply()
    }

    fun registerBeaconContentNotification(beaconId: Long, contentInfo: ContentInfo) {
        Logger.d(TAG, "registerBeaconContentNotification() start")

        // Order is show, log, then save the time; the saved time makes later show-once and
        // once-a-day checks fail for this content.
        showLocalNotification(beaconId, contentInfo)
        registerContentLog(
            LogCategory.PUSH, contentInfo.contentId, contentInfo.cwdId, beaconId,
            contentInfo.contentGroupId
        )
        saveLastShownTime(contentInfo.contentId)

        Logger.d(TAG, "registerBeaconContentNotification() end")
    }

    private fun shouldShowPopup(contentId: Long, displayIndicator: Int): Boolean {

        val key = String.format(POPUP_KEY_FORMAT, contentId)
        // 0 means the content was never shown.
        val lastShownTime = preferences.getInt(key, 0)

        when (displayIndicator) {
            DISPLAY_INDICATOR_ALL -> return true
            // Compares calendar day, month and year in the device's default time zone, so showing
            // again is allowed from local midnight onward, even when the last popup was only
            // minutes earlier.
            DISPLAY_INDICATOR_ONCE_A_DAY -> {
                val lastShownCal = Calendar.getInstance()
                lastShownCal.timeInMillis = lastShownTime * 1000L
                val currentCal = Calendar.getInstance()
                return !(lastShownCal[Calendar.DAY_OF_MONTH] == currentCal[Calendar.DAY_OF_MONTH] && lastShownCal[Calendar.MONTH] == currentCal[Calendar.MONTH] && lastShownCal[Calendar.YEAR] == currentCal[Calendar.YEAR])
            }
            DISPLAY_INDICATOR_ONCE -> {
                // Show-once passes only if no time was ever saved for this content.
                return lastShownTime == 0
            }
        }
        // Any indicator value other than 0, 1 or 2 blocks the popup.
        return false
    }

    /**
     * 起動時に既存チャンネルを削除
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun removeOldChannel() {
        Logger.d(TAG, "removeOldChannel() start")
        // Deletes the legacy channel id if present; the call runs only from init, behind the API
        // 26 check.
        if (notificationManager.getNotificationChannel(ApiConfig.NOTIFICATION_OLD_CHANNEL) != null) {
            Logger.d(TAG, "removeOldChannel(): delete channel")
            notificationManager.deleteNotificationChannel(ApiConfig.NOTIFICATION_OLD_CHANNEL)
        }
        Logger.d(TAG, "removeOldChannel() end")
    }

    companion object {

        private const val TAG = "BbNotificationManager"
        /**
         * Volatile together with the second null check inside synchronized means only one instance
         * is ever created across threads.
         */
        @Volatile
        private var instance: BeaconNotificationManager? = null
        /**
         * e.g. content id 42 is stored under "popup_42".
         */
        private val POPUP_KEY_FORMAT = "popup_%d"
        private const val DISPLAY_INDICATOR_ONCE = 0
        private const val DISPLAY_INDICATOR_ONCE_A_DAY = 1
        private const val DISPLAY_INDICATOR_ALL = 2

        /**
         * The context from the first call is kept for the instance's whole life; later calls
         * ignore their argument.
         */
        fun getInstance(context: Context): BeaconNotificationManager {
            return instance ?: synchronized(this) {
                instance ?: BeaconNotificationManager(context).also { instance = it }
            }
        }
    }
}
