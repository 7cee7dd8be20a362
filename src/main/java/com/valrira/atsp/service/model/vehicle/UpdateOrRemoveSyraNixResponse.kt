package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import w5.c_2

/**
 * error has no annotation, unlike status, and defaults to null.
 */
data class UpdateOrRemoveSyraNixResponse(
    @c_2("status")
    val status: String,
    val error: Error? = null
)
