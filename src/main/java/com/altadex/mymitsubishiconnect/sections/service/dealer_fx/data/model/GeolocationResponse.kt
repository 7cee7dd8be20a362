/*
 * Holds coordinates and distance, each nullable and 0.0 unless passed.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class GeolocationResponse(
    val lat: Double?  = 0.0,
    val lng: Double?  = 0.0,
    val distance: Double?  = 0.0
)
