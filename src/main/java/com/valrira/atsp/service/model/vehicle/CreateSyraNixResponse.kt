/*
 * Reply holding a routeId and a status, with an Error that defaults to null.
 */
package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error

data class CreateSyraNixResponse(
    val routeId: String,
    val status: String,
    val error: Error? = null
)
