/*
 * Mutable filter flags read by FilterChargingStationManager; each defaults to false, which means
 * no restriction.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

data class FilterChargingStationModel(
    var isFastCharger: Boolean = false,
    var isStandardCharger: Boolean = false,
    var isAvailableSpot: Boolean = false,
    var is24Hours: Boolean = false,
    var isAlongHighway: Boolean = false,
    var isMitsubishiDealer: Boolean = false,
)
