package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import w5.c_2

/**
 * error is optional and defaults to null, while locationId and status have no defaults.
 */
data class AddDestinationResponse(
    @field:c_2("locationId")
    val locationId: String,

    @c_2("status")
    val status: String,

    val error: Error? = null
)
