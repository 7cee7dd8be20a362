/*
 * Wraps one intermediate stop's RouteLocation under the JSON key location.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class Intermediate(
    @SerializedName("location")
    val location: RouteLocation
)
