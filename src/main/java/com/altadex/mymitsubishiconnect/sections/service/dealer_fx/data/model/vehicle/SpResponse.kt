/*
 * Nested as `sp` in GfcResponse; all three numeric fields are nullable.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle

data class SpResponse(
    val lat: Double?,
    val lon: Double?,
    val rad: Double?
)
