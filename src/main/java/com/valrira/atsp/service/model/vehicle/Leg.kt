/*
 * One route leg, holding its Polyline and the ordered list of Steps inside it.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class Leg(
    @SerializedName("polyline")
    val polyline: Polyline,
    @SerializedName("steps")
    val steps: List<Step>
)
