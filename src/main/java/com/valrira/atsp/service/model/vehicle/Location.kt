/*
 * Holds one saved place as Gson reads it from JSON, with each property bound to its key by
 * @SerializedName; coordinates and opening and closing times stay raw strings that callers must
 * parse.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Only chargingDetails is nullable; the place ID arrives under the key placeID, while
 * LocationSendToCar writes googlePlaceID instead.
 */
data class Location(
    @SerializedName("address")
    val address: String,
    @SerializedName("calculationCondition")
    val calculationCondition: String,
    @SerializedName("closingTime")
    val closingTime: String,
    @SerializedName("placeID")
    val placeID : String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("locationId")
    val locationId: String,
    @SerializedName("locationType")
    val locationType: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("openingTime")
    val openingTime: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("locationCategory")
    val locationCategory: String,
    @SerializedName("chargingDetails")
    val chargingDetails: String?
)
