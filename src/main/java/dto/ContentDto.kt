/*
 * Converts one JSON object from the conditional-content API into a DTO, mapping snake_case keys to
 * fields.
 */
package dto

import org.json.JSONObject

/**
 * 条件付きコンテンツAPIが返すコンテンツ
 */
data class ContentDto(
    val id: Long,
    val title: String,
    val body: String,
    val imageUrl: String,
    val thumbnailUrl: String,
    val linkUrl: String,
    val label: String,
    val sortOrder: Int?,
    val type: Int,
    val ratio: Float,
    val code: String,
    val extra: String
) {
    companion object {
        /**
         * Missing keys read as 0 or an empty string; sort_order alone becomes null when absent,
         * and ratio defaults to 0.0 before narrowing to Float.
         */
        fun fromJson(json: JSONObject): ContentDto = ContentDto(
            json.optLong("id"), json.optString("title"), json.optString("body"), json.optString("image_url"),
            json.optString("thumbnail_url"), json.optString("link_url"), json.optString("label"),
            if (json.has("sort_order")) json.optInt("sort_order") else null,
            json.optInt("type"), json.optDouble("ratio", 0.0).toFloat(), json.optString("code"), json.optString("extra")
        )
    }
}
