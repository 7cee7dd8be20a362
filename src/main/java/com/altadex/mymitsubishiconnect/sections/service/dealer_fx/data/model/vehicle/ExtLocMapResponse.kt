/*
 * Holds one nullable location entry, nested as `extLocMap` in StateResponse.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle

data class ExtLocMapResponse(
    val gspd: String?,
    val lat: Double?,
    val lon: Double?,
    val ts: String?
)
