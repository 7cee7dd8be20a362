package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import w5.c_2

/**
 * routes is required and may be empty; error is unannotated and defaults to null.
 */
data class GetWaypointDetailResponse(
    @c_2("routes")
    val routes: List<Route>,
    val error: Error? = null
)
