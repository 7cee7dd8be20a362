/*
 * Holds promotion fields, all optional and null by default; @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.altadex.mymitsubishiconnect.models

import androidx.annotation.Keep

@Keep
data class Promotion(
    val vin: String? = null,
    val bundleId: String? = null,
    val code: String? = null,
    val sku: String? = null,
    val promocode: String? = null
)
