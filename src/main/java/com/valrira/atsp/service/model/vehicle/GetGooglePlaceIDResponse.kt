package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import w5.c_2

/**
 * All three string fields are required; error alone has no key annotation and defaults to null.
 */
data class GetGooglePlaceIDResponse(
    @c_2("placeID")
    val placeID: String,
    @c_2("status")
    val status: String,
    @c_2("formattedAddress")
    val formattedAddress: String,
    val error: Error? = null
)
