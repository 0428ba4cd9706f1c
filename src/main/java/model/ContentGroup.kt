/*
 * Parses content-delivery definitions from server JSON into ContentGroup, together with its nested
 * SendSetting and ContentEntry lists. ContentGroup.fromJson reads scalar fields with the org.json
 * opt defaults. It builds each nested list through objects, and each nested type's own fromJson
 * then maps the elements one by one.
 */
package model

import org.json.JSONArray
import org.json.JSONObject

/**
 * 配信コンテンツ（配信条件と表示内容）
 */
data class ContentGroup(
    val contentId: Long,
    val groupId: Long,
    val title: String,
    val body: String,
    /** 配信するイベント（BeaconEventType.code） */
    val eventType: Int,
    /** 0:1回だけ 1:1日1回 2:毎回 */
    val displayIndicator: Int?,
    /** 電池残量の上限（0以下は条件なし） */
    val batteryThreshold: Float,
    /** 公開期間（UTC yyyy-MM-dd'T'HH:mm:ss'Z'、空は制限なし） */
    val publishFrom: String,
    val publishTo: String,
    /** 条件付きコンテンツを問い合わせる期限（epoch秒） */
    val endTime: Long,
    val sendSettings: List<SendSetting>,
    val entries: List<ContentEntry>,
    val imageUrl: String,
    val thumbnailUrl: String,
    val linkUrl: String,
    val label: String,
    val sortOrder: Int,
    val type: Int,
    val ratio: Float,
    val code: String,
    val extra: String
) {
    /**
     * objects turns a missing array into an empty list and skips elements that are not objects.
     * For example, [{...}, 5, {...}] yields two entries.
     */
    companion object {
        /**
         * An absent display_indicator stays null, which keeps "no rule" apart from 0 (once only).
         * An absent battery_threshold becomes 0.0, meaning no battery condition. Missing strings
         * become empty, so an empty publish_from or publish_to means no limit. The arguments are
         * positional and must follow the constructor order.
         */
        fun fromJson(json: JSONObject): ContentGroup = ContentGroup(
            json.optLong("content_id"),
            json.optLong("group_id"),
            json.optString("title"),
            json.optString("body"),
            json.optInt("event_type"),
            if (json.has("display_indicator")) json.optInt("display_indicator") else null,
            json.optDouble("battery_threshold", 0.0).toFloat(),
            json.optString("publish_from"),
            json.optString("publish_to"),
            json.optLong("end_time"),
            objects(json.optJSONArray("send_settings")).map { SendSetting.fromJson(it) },
            objects(json.optJSONArray("entries")).map { ContentEntry.fromJson(it) },
            json.optString("image_url"),
            json.optString("thumbnail_url"),
            json.optString("link_url"),
            json.optString("label"),
            json.optInt("sort_order"),
            json.optInt("type"),
            json.optDouble("ratio", 0.0).toFloat(),
            json.optString("code"),
            json.optString("extra")
        )

        /** JSON配列の各オブジェクト */
        fun objects(array: JSONArray?): List<JSONObject> =
            if (array == null) emptyList() else (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }
}

/**
 * 配信する曜日・時間帯と除外日
 */
data class SendSetting(
    /** 曜日（";" 区切り） */
    val popupDay: String,
    /** HH:mm */
    val popupStartTime: String,
    val popupEndTime: String,
    /** 1:祝日は配信しない */
    val isNopopNatlholiday: Int,
    /** 配信しない日（yyyy-MM-dd、";" 区切り） */
    val nopopDate: String
) {
    companion object {
        /**
         * Missing fields become empty strings or 0. popup_day and nopop_date stay as raw
         * ";"-separated text and are not split here.
         */
        fun fromJson(json: JSONObject): SendSetting = SendSetting(
            json.optString("popup_day"), json.optString("popup_start_time"), json.optString("popup_end_time"),
            json.optInt("is_nopop_natlholiday"), json.optString("nopop_date")
        )
    }
}

/**
 * コンテンツの項目
 */
data class ContentEntry(val id: Long, val name: String, val url: String, val value: String, val type: Int) {
    companion object {
        /**
         * Absent id and type read as 0, and absent texts as empty strings.
         */
        fun fromJson(json: JSONObject): ContentEntry = ContentEntry(
            json.optLong("id"), json.optString("name"), json.optString("url"), json.optString("value"), json.optInt("type")
        )
    }
}
