/*
 * Describes a place to be serialised by Gson, and only latitude and longitude must be supplied.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Omitted arguments take their defaults, so Gson still writes them as empty strings, FastestRoute
 * or locationType "1" rather than leaving them out.
 */
data class LocationSendToCar(
    @SerializedName("address")
    val address: String = "",
    @SerializedName("calculationCondition")
    val calculationCondition: String = "FastestRoute",
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("locationType")
    val locationType: String = "1",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("googlePlaceID")
    val googlePlaceID: String = "",
    @SerializedName("phoneNumber")
    val phoneNumber: String = "",
)
