/*
 * Property delegate over a SharedPreferences long. Reads use the given default. Writes go through
 * apply, so reads see the new value at once while the disk write completes later.
 */
package prefs

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * SharedPreferences の数値（long）をプロパティとして読み書きする委譲
 */
class LongStorage(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Long
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Long =
        preferences.getLong(key, defaultValue)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }
}
