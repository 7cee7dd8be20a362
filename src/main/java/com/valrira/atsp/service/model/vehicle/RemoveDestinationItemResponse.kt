package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import w5.c_2

/**
 * Unlike the other fields, error has no c_2 annotation and defaults to null.
 */
data class RemoveDestinationItemResponse(
    @c_2("locationId")
    val locationId: String,
    @c_2("status")
    val status : String,
    val error: Error? = null
)
