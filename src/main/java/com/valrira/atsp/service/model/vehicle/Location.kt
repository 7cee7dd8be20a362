package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Every field except chargingDetails is non-nullable. Coordinates and times are kept as strings,
 * so callers must parse them before doing arithmetic.
 */
data class Location(
    @c_2("address")
    val address: String,
    @c_2("calculationCondition")
    val calculationCondition: String,
    @c_2("closingTime")
    val closingTime: String,
    @c_2("placeID")
    val placeID : String,
    @c_2("latitude")
    val latitude: String,
    @c_2("locationId")
    val locationId: String,
    @c_2("locationType")
    val locationType: String,
    @c_2("longitude")
    val longitude: String,
    @c_2("name")
    val name: String,
    @c_2("openingTime")
    val openingTime: String,
    @c_2("phoneNumber")
    val phoneNumber: String,
    @c_2("locationCategory")
    val locationCategory: String,
    @c_2("chargingDetails")
    val chargingDetails: String?
)
