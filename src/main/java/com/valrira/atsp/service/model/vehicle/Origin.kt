package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Coordinates sit two levels down, in RouteLocation and then DetailLocation.
 */
data class Origin(
    @c_2("location")
    val location: RouteLocation
)
