package com.altadex.mymitsubishiconnect.sections.vehiclefinder.model

/**
 * The box around a set of positions, its edges in the order of a rectangle (left, top, right,
 * bottom): the station search gives it north, east, south and west, so the centre is
 * ((left + right) / 2, (top + bottom) / 2) as latitude and longitude.
 */
data class BoundingBox(val left: Double, val top: Double, val right: Double, val bottom: Double)
