package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Keeps the polyline as one encoded string; nothing here decodes it.
 */
data class PolylineXX(
    @c_2("encodedPolyline")
    val encodedPolyline: String
)
