package com.valrira.atsp.service.model.ev.charging

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class Position(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lon")
    val lon: Double
) : Serializable
