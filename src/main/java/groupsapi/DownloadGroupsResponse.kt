/*
 * Parses the group-list response, keeping the groups, beacons and contents arrays as raw JSON.
 */
package groupsapi

import org.json.JSONArray
import org.json.JSONObject

/**
 * グループ一覧APIの応答
 */
data class DownloadGroupsResponse(val status: String, val message: String, val data: Data?) {

    /**
     * グループ・ビーコン・コンテンツの一覧（JSONのまま）と次に取得するまでの期限（epoch秒）
     */
    data class Data(val groups: JSONArray, val beacons: JSONArray, val contents: JSONArray, val expires: Long)

    companion object {
        /** status の無い（JSONでない）応答は null */
        fun fromJson(json: JSONObject?): DownloadGroupsResponse? {
            if (json == null || !json.has("status")) return null
            // data stays null when missing or not an object; inside it, a missing array becomes an
            // empty JSONArray and a missing expires reads 0.
            val data = json.optJSONObject("data")?.let {
                Data(
                    it.optJSONArray("groups") ?: JSONArray(),
                    it.optJSONArray("beacons") ?: JSONArray(),
                    it.optJSONArray("contents") ?: JSONArray(),
                    it.optLong("expires")
                )
            }
            // Missing status text or message reads as an empty string.
            return DownloadGroupsResponse(json.optString("status"), json.optString("message"), data)
        }
    }
}
