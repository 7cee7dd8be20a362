/*
 * Holds one place's details as Gson parses them, with each property bound to its JSON key, and has
 * no behavior of its own.
 */
package com.valrira.atsp.service.model.locationdetail

import com.google.gson.annotations.SerializedName

data class GetLocationDetailResponse(
    @SerializedName("businessHours")
    val businessHours: List<String>?,
    @SerializedName("formattedAddress")
    val formattedAddress: String?,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("name")
    val name: String?,
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("status")
    val status: String,
    @SerializedName("website")
    val website: String?
)
