@file:JvmName("KotlinFacades")

package com.altadex.mymitsubishiconnect.extras.extensions

// The decompiled facades BooleanExtensionsKt and NumberExtensionsKt hold these as Java statics,
// which Kotlin files can't import as extensions; these forward to them.

fun Boolean?.booleanOrDefault(defaultValue: Boolean = false): Boolean =
    BooleanExtensionsKt.booleanOrDefault(this, defaultValue)

fun Double?.doubleOrDefault(defaultValue: Double = 0.0): Double = NumberExtensionsKt.doubleOrDefault(this, defaultValue)

fun Double.milesToKm(): Double = NumberExtensionsKt.milesToKm(this)

fun Long.milesToKmLong(): Long = NumberExtensionsKt.milesToKmLong(this)

fun Int.kmToMiles(): Int = NumberExtensionsKt.kmToMiles(this)
