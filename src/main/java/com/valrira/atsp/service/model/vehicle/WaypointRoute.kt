/*
 * Describes one waypoint as eight required strings, with latitude and longitude kept as text
 * rather than numbers; Gson maps each field to the same-named JSON key, with googlePlaceID keeping
 * its exact spelling.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class WaypointRoute(
    @SerializedName("address")
    val address: String,
    @SerializedName("calculationCondition")
    val calculationCondition: String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("locationType")
    val locationType: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("googlePlaceID")
    val googlePlaceID: String
)
