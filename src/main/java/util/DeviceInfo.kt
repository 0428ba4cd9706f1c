package util

import android.os.Build

/**
 * 端末情報
 */
object DeviceInfo {
    /** ビーコンを検出した端末（メーカーと機種） */
    val finder: String
        get() = Build.MANUFACTURER + " " + Build.MODEL
}
