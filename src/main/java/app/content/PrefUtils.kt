/*
 * Wraps one SharedPreferences file behind a process-wide instance. getOrCreate builds it on the
 * first call and returns that same object afterwards, ignoring later name and mode arguments. The
 * preferences and editor live in the companion and are reassigned by every constructor call, so
 * all instances use whichever file was opened last. Each put or remove reuses the one editor and
 * ends with apply, which writes in the background.
 */
package app.content

import android.content.Context
import android.content.SharedPreferences

class PrefUtils(
    context: Context,
    name: String,
    mode: Int,
) {
    companion object {
        private var instance: PrefUtils? = null
        private lateinit var preferences: SharedPreferences
        private lateinit var editor: SharedPreferences.Editor
        fun getOrCreate(
            context: Context,
            name: String,
            mode: Int
        ): PrefUtils {
            if (instance == null) {
                instance = PrefStoreBuilder(context, name, mode).create()
            }
            return instance as PrefUtils
        }

        private class PrefStoreBuilder(context: Context, prefName: String?, mode: Int) {
            private val context: Context = context
            private val prefName: String? = prefName
            private val mode: Int = mode
            fun create(): PrefUtils {
                return PrefUtils(context, prefName!!, mode)
            }
        }
    }

    init {
        preferences = context.getSharedPreferences(name, mode)
        editor = preferences.edit()
    }

    val all get() = preferences.all

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun getString(key: String, defValue: String): String? {
        return preferences.getString(key, defValue)
    }

    fun remove(key: String) {
        editor.remove(key).apply()
    }

    fun putString(key: String, value: String) {
        editor.putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

}
