package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class DetailLocation(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double
)
