package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Holds LocationSendToCar entries, not Location. An empty list is allowed.
 */
data class Locations(
    @c_2("location")
    val location: List<LocationSendToCar>
)
