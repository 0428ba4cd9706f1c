/*
 * Parses the delivery-limit API response into a status, a message and an exceeded flag for each
 * content.
 */
package sendlimit

import org.json.JSONObject

/**
 * 配信上限APIの応答
 */
data class LimitResponse(val status: String, val message: String, val data: LimitData?) {
    companion object {
        /** status の無い（JSONでない）応答は null */
        fun parse(json: JSONObject?): LimitResponse? {
            if (json == null || !json.has("status")) return null
            // data stays null without a data object, and contents stays null without a contents
            // array. Elements that are not objects are skipped. An absent content_id reads as 0
            // and an absent exceeded as false.
            val data = json.optJSONObject("data")?.let { d ->
                val array = d.optJSONArray("contents")
                LimitData(array?.let { a ->
                    (0 until a.length()).mapNotNull { a.optJSONObject(it) }
                        .map { LimitContent(it.optLong("content_id"), it.optBoolean("exceeded")) }
                })
            }
            return LimitResponse(json.optString("status"), json.optString("message"), data)
        }
    }
}

/**
 * 問い合わせたコンテンツの配信上限
 */
data class LimitData(val contents: List<LimitContent>?)

/**
 * コンテンツが配信上限に達したか
 */
data class LimitContent(val contentId: Long, val isExceeded: Boolean)
