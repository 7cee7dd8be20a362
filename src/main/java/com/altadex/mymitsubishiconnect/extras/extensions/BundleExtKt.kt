/*
 * Reads a Serializable from a Bundle, using the typed getSerializable on Android 13 and later and
 * the deprecated untyped call with a cast on older versions.
 */
package com.altadex.mymitsubishiconnect.extras.extensions

import android.os.Build
import android.os.Bundle
import java.io.Serializable

fun <T : Serializable> Bundle.getSerializableCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key) as? T
    }
