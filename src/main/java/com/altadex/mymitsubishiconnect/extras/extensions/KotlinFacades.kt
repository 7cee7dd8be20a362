@file:JvmName("KotlinFacades")

package com.altadex.mymitsubishiconnect.extras.extensions

// Kotlin extension forms of the Java statics in BooleanExtensionsKt and NumberExtensionsKt, so
// Kotlin callers can write value.booleanOrDefault() or miles.milesToKm(). Each forwards the call.

fun Boolean?.booleanOrDefault(defaultValue: Boolean = false): Boolean =
    BooleanExtensionsKt.booleanOrDefault(this, defaultValue)

fun Double?.doubleOrDefault(defaultValue: Double = 0.0): Double = NumberExtensionsKt.doubleOrDefault(this, defaultValue)

fun Double.milesToKm(): Double = NumberExtensionsKt.milesToKm(this)

fun Long.milesToKmLong(): Long = NumberExtensionsKt.milesToKmLong(this)

fun Int.kmToMiles(): Int = NumberExtensionsKt.kmToMiles(this)
