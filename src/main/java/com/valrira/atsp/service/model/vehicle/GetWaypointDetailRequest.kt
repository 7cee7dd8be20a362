package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * No field has a default, so every value must be supplied; intermediates may be an empty list.
 */
data class GetWaypointDetailRequest(
    @c_2("computeAlternativeRoutes")
    val computeAlternativeRoutes: Boolean,
    @c_2("destination")
    val destination: Destination,
    @c_2("intermediates")
    val intermediates: List<Intermediate>,
    @c_2("origin")
    val origin: Origin,
    @c_2("travelMode")
    val travelMode: String
)
