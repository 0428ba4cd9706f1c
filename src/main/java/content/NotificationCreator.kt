/*
 * Pairs the context's package name with ApiConfig's SDK version; being Serializable, it can travel
 * as an Intent extra.
 */
package content

import android.content.Context
import api.ApiConfig
import java.io.Serializable

/**
 * 通知を作ったもの（アプリのパッケージとSDKのバージョン）。通知から起動された画面が見分けるために渡す
 */
data class NotificationCreator(val packageName: String, val sdkVersion: String) : Serializable {
    companion object {
        fun of(context: Context): NotificationCreator =
            NotificationCreator(context.packageName, ApiConfig.Companion.sdkVersion)
    }
}
