/*
 * Provides string helpers for formatting and lenient parsing. The number conversions return zero
 * instead of failing, so "12a".toIntOrZero() gives 0. capitalizeEachPart uppercases the first
 * letter of each hyphen-separated part, so "north-east" becomes "North-East".
 */
@file:JvmName("StringExtensionsKt")

package com.altadex.mymitsubishiconnect.extras.extensions

fun String.capitalizeEachPart(): String = split("-").joinToString("-") { part ->
    if (part.isNotEmpty()) "${part[0].uppercaseChar()}${part.substring(1)}" else part
}

fun String.normalizeAtSign(): String = replace("＠", "@")

/**
 * Unicode compatibility form (NFKC): full-width letters, digits and "＠" become plain.
 */
fun String.normalize(): String = java.text.Normalizer.normalize(this, java.text.Normalizer.Form.NFKC)

fun String.replaceMaxLengthPlaceholder(maxLength: Int): String {
    // Replaces the literal text "${maxLength}", not a template, with the number; strings without
    // it are returned unchanged.
    if (!contains("\${maxLength}")) return this
    return replace("\${maxLength}", maxLength.toString())
}

fun String.toDoubleOrZero(): Double = toDoubleOrNull() ?: 0.0

fun String.toIntOrZero(): Int = toIntOrNull() ?: 0

fun String.toLongOrZero(): Long = toLongOrNull() ?: 0L

fun String?.orDefault(default: String = ""): String = this ?: default
