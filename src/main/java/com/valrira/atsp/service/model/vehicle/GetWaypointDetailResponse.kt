/*
 * Response to the route request, holding the returned Route list and an optional error.
 */
package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import com.google.gson.annotations.SerializedName

data class GetWaypointDetailResponse(
    @SerializedName("routes")
    val routes: List<Route>,
    val error: Error? = null
)
