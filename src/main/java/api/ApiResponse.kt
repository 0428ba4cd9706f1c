/*
 * Turns a conditional-content JSON reply into a status, a message and an optional payload. A reply
 * without "status" gives null. A missing "data" object gives a null payload, and a missing
 * "content" object gives null content. Missing fields take the org.json defaults of false, 0 or
 * empty text.
 */
package api

import dto.ContentDto
import org.json.JSONObject

/**
 * 条件付きコンテンツAPIの応答
 */
data class ApiResponse(val status: String, val message: String, val payload: ContentPayload?) {
    companion object {
        /** status の無い（JSONでない）応答は null */
        fun parse(json: JSONObject?): ApiResponse? {
            if (json == null || !json.has("status")) return null
            val payload = json.optJSONObject("data")?.let {
                ContentPayload(it.optBoolean("success"), it.optInt("count"), it.optJSONObject("content")?.let { c -> ContentDto.fromJson(c) })
            }
            return ApiResponse(json.optString("status"), json.optString("message"), payload)
        }
    }
}

/**
 * 条件付きコンテンツ（条件に当たったか、この端末への配信回数、コンテンツ）
 */
data class ContentPayload(val isSuccess: Boolean, val count: Int, val content: ContentDto?)
