/*
 * Wraps the status and message from a parsed log-send reply; fromJson fills a missing message with
 * an empty string through optString.
 */
package logapi

import org.json.JSONObject

/**
 * ログ送信APIの応答
 */
data class SendLogResponse(val status: String, val message: String) {
    companion object {
        /** status の無い（JSONでない）応答は null */
        fun fromJson(json: JSONObject?): SendLogResponse? =
            if (json == null || !json.has("status")) null
            else SendLogResponse(json.optString("status"), json.optString("message"))
    }
}
