package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Only latitude and longitude are required. The other fields default to empty strings,
 * "FastestRoute" or locationType "1".
 */
data class LocationSendToCar(
    @c_2("address")
    val address: String = "",
    @c_2("calculationCondition")
    val calculationCondition: String = "FastestRoute",
    @c_2("latitude")
    val latitude: String,
    @c_2("longitude")
    val longitude: String,
    @c_2("locationType")
    val locationType: String = "1",
    @c_2("name")
    val name: String = "",
    @c_2("googlePlaceID")
    val googlePlaceID: String = "",
    @c_2("phoneNumber")
    val phoneNumber: String = "",
)
