/*
 * Carries an odometer unit, a string-keyed map of odometer values, and a status flag.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class OdometerResponse(
    val unit: String,
    val odometer: Map<String, String>,
    val status: Boolean
)
