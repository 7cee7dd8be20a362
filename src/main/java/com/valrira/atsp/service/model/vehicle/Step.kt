package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Wraps exactly one PolylineXX, which is non-null and has no default.
 */
data class Step(
    @c_2("polyline")
    val polyline: PolylineXX
)
