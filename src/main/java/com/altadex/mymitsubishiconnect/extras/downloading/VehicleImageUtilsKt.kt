/*
 * Makes a color code safe for file names: it is trimmed, lowercased and reduced to letters and
 * digits, so " R-01 " becomes "r01".
 */
package com.altadex.mymitsubishiconnect.extras.downloading

import java.util.Locale

internal fun normalizeColorCode(value: String): String =
    value.trim { it <= ' ' }.lowercase(Locale.getDefault()).replace("[^a-zA-Z0-9]".toRegex(), "")
