/*
 * Wraps a DetailLocation under the JSON key latLng, adding no fields.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class RouteLocation(
    @SerializedName("latLng")
    val latLng: DetailLocation
)
