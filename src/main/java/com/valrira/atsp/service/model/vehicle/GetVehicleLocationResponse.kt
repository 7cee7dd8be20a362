/*
 * Holds the Location entries that a vehicle location reply returns, plus an optional error.
 */
package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import com.google.gson.annotations.SerializedName

data class GetVehicleLocationResponse(
    @SerializedName("locationList")
    val locationList: List<Location>,
    val error: Error? = null
)
