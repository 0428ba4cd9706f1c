/*
 * Turns the wildcard beacon API's JSON reply into a status, a message and an optional data block
 * whose arrays stay as raw JSONArray values.
 */
package wildcarddata

import org.json.JSONArray
import org.json.JSONObject

/**
 * ワイルドカードビーコンAPIの応答
 */
data class WildcardBeaconResponse(val status: String, val message: String, val data: WildcardBeaconData?) {
    companion object {
        /** status の無い（JSONでない）応答は null */
        fun fromJson(json: JSONObject?): WildcardBeaconResponse? {
            // A null object or one without a "status" key gives null.
            if (json == null || !json.has("status")) return null
            // A missing "data" object leaves data null; a missing beacon_id reads as 0 and missing
            // arrays become empty.
            val data = json.optJSONObject("data")?.let {
                WildcardBeaconData(
                    it.optLong("beacon_id"),
                    it.optJSONArray("beacons") ?: JSONArray(),
                    it.optJSONArray("settings") ?: JSONArray(),
                    it.optJSONArray("contents") ?: JSONArray()
                )
            }
            // A missing message becomes an empty string through optString.
            return WildcardBeaconResponse(json.optString("status"), json.optString("message"), data)
        }
    }
}

/**
 * 検出したビーコンに当たる登録ビーコン：そのビーコン、所属グループ（settings）、コンテンツ（JSONのまま）
 */
data class WildcardBeaconData(val beaconId: Long, val beacons: JSONArray, val settings: JSONArray, val contents: JSONArray)
