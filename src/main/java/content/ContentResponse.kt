/*
 * Keeps only status and message of the response; a missing message becomes an empty string through
 * optString.
 */
package content

import org.json.JSONObject

/**
 * 通知コンテンツ一覧APIの応答
 */
data class ContentResponse(val status: String, val message: String) {
    companion object {
        /** status の無い（JSONでない）応答は null */
        fun parse(json: JSONObject?): ContentResponse? =
            if (json == null || !json.has("status")) null
            else ContentResponse(json.optString("status"), json.optString("message"))
    }
}
