/*
 * Carries a route's encoded polyline string unchanged; nothing here decodes it.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class Polyline(
    @SerializedName("encodedPolyline")
    val encodedPolyline: String
)
