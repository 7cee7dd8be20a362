package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Holds exactly one RouteLocation under the "location" key, with no default.
 */
data class Intermediate(
    @c_2("location")
    val location: RouteLocation
)
