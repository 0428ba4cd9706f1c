/*
 * Parses the device-token registration response.
 */
package tokenapi

import org.json.JSONObject

/**
 * デバイストークン登録APIの応答
 */
data class DeviceTokenResponse(val status: String, val message: String) {
    companion object {
        /** status の無い（JSONでない）応答は null */
        fun fromJson(json: JSONObject?): DeviceTokenResponse? =
            if (json == null || !json.has("status")) null
            else DeviceTokenResponse(json.optString("status"), json.optString("message"))
    }
}
