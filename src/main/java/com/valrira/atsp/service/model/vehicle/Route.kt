/*
 * Models one route as its distance, duration, legs and polyline.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

/**
 * The JSON key distanceMeters maps to distanceMetres, and duration stays a String that callers
 * must parse before arithmetic.
 */
data class Route(
    @SerializedName("distanceMeters")
    val distanceMetres: Float,
    @SerializedName("duration")
    val durationSeconds: String,
    @SerializedName("legs")
    val legs: List<Leg>,
    @SerializedName("polyline")
    val polyline: Polyline
)
