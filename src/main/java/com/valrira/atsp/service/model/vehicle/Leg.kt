package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Both polyline and steps are required; steps may be an empty list.
 */
data class Leg(
    @c_2("polyline")
    val polyline: PolylineXX,
    @c_2("steps")
    val steps: List<Step>
)
