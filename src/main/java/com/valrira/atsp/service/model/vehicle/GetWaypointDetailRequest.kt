/*
 * Request body for a route computation: origin, destination, intermediate stops, travel mode and
 * whether alternative routes are wanted.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class GetWaypointDetailRequest(
    @SerializedName("computeAlternativeRoutes")
    val computeAlternativeRoutes: Boolean,
    @SerializedName("destination")
    val destination: Destination,
    @SerializedName("intermediates")
    val intermediates: List<Intermediate>,
    @SerializedName("origin")
    val origin: Origin,
    @SerializedName("travelMode")
    val travelMode: String
)
