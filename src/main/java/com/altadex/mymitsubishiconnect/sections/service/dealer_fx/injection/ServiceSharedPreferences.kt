package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection

import android.content.Context
import android.content.SharedPreferences
import java.lang.reflect.Type
import com.google.gson.Gson

/**
 * Provides key-value pair storage in shared preferences
 */

class ServiceSharedPreferences @JvmOverloads constructor(context: Context, preferenceFile: String = "SERVICES_SHARED_PREFS") :
    PreferenceHelper {

    private val preferences: SharedPreferences = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE)

    /**
     * Reads primitives from shared preferences and if not found falls back to default value provided
     * @param name to access shared preference field on which we reference particular preference
     * @param default value returned when nothing is stored under [name]
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(name: String, default: Any?): Any? {
        // The runtime type of default picks the getter, so default must be non-null and one of
        // these five types; anything else throws.
        return when (default) {
            is Long -> preferences.getLong(name, default)
            is String -> preferences.getString(name, default) ?: ""
            is Int -> preferences.getInt(name, default)
            is Boolean -> preferences.getBoolean(name, default)
            is Float -> preferences.getFloat(name, default)
            else -> throw IllegalArgumentException("This value cannot be read this way, try reading it with SharePreference.readNonPrimitiveValue")
        }
    }

    /**
     * Saves primitives or non-primitives to shared preferences
     *
     * @param name to access shared preference field on which we reference particular preference
     * @param value to store
     */
    override fun putValue(name: String, value: Any?) {
        val editor = preferences.edit()
        // Unlisted types, including null, go to the else branch and are stored as a string from
        // Gson; read them back with getValueOfType.
        when (value) {
            is Long -> editor.putLong(name, value)
            is String -> editor.putString(name, value)
            is Int -> editor.putInt(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is Float -> editor.putFloat(name, value)
            else -> editor.putString(name, Gson().toJson(value))
        }
        // apply() writes to disk asynchronously, but later reads see the new value at once.
        editor.apply()
    }

    /**
     * Reads [type] from shared preferences and if not found falls back to default value provided
     * @param name to access shared preference field on which we reference particular preference
     * @param default value returned when nothing is stored under [name]
     * @param type to which the read object will cast to
     */
    override fun getValueOfType(name: String, default: Any?, type: Type): Any? {
        // default is used only when Gson returns null, not simply whenever the key is missing.
        return Gson().fromJson<Any?>(preferences.getString(name, ""), type) ?: default
    }

    override fun removeValue(name: String) {
        preferences.edit().remove(name).apply()
    }

    companion object
}
