package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import w5.c_2

/**
 * locationList is required and may be empty; error is unannotated and defaults to null.
 */
data class GetVehicleLocationResponse(
    @c_2("locationList")
    val locationList: List<Location>,
    val error: Error? = null
)
