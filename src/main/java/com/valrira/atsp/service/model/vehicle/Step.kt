package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Wraps exactly one Polyline, which is non-null and has no default.
 */
data class Step(
    @SerializedName("polyline")
    val polyline: Polyline
)
