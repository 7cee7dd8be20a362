package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle

/**
 * The vehicle state reply: the VIN and the state the car last reported.
 */
data class VehicleStateResponse(
    val vin: String?,
    val state: StateResponse?
)
