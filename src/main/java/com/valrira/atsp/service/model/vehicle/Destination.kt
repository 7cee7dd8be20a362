package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class Destination(
    @SerializedName("location")
    val location: RouteLocation
)
