package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Property names differ from the annotation strings. durationSeconds is a String, not a number.
 */
data class Route(
    @c_2("distanceMeters")
    val distanceMetres: Float,
    @c_2("duration")
    val durationSeconds: String,
    @c_2("legs")
    val legs: List<Leg>,
    @c_2("polyline")
    val polyline: PolylineXX
)
