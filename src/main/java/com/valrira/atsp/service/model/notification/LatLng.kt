package com.valrira.atsp.service.model.notification

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class LatLng(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double
) : Serializable
