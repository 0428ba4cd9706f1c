/*
 * Parses the user-status API response and wraps its data object as a RemoteConfig.
 */
package userstatusdata

import org.json.JSONObject
import remote.RemoteConfig

/**
 * ユーザーステータスAPIの応答（data はユーザーステータスとSDK設定値）
 */
data class UserStatusResponse(val status: String, val message: String, val data: RemoteConfig?) {
    /**
     * Without a data object, data is null and RemoteConfig.fromJson is not called. Inside data,
     * each missing setting reads as 0.
     */
    companion object {
        /** status の無い（JSONでない）応答は null */
        fun fromJson(json: JSONObject?): UserStatusResponse? =
            if (json == null || !json.has("status")) null
            else UserStatusResponse(
                json.optString("status"), json.optString("message"),
                json.optJSONObject("data")?.let { RemoteConfig.fromJson(it) }
            )
    }
}
