/*
 * Property delegate for a SharedPreferences string, with writes going through apply.
 */
package storage

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * SharedPreferences の文字列をプロパティとして読み書きする委譲
 */
class Storage(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: String
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): String =
        preferences.getString(key, defaultValue) ?: defaultValue

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
