/*
 * Holds a latitude/longitude pair; omitted coordinates default to 0.0.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class VehicleLocationModel(
        val latitude: Double = 0.0,
        val longitude: Double = 0.0)
