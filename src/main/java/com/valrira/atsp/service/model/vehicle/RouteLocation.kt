package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Holds only coordinates inside DetailLocation, with no address or place fields.
 */
data class RouteLocation(
    @c_2("latLng")
    val latLng: DetailLocation
)
