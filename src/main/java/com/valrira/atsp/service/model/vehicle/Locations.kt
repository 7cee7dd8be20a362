/*
 * Wraps a list of LocationSendToCar under the singular JSON key location.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class Locations(
    @SerializedName("location")
    val location: List<LocationSendToCar>
)
