package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Every field is a required String, coordinates included, so latitude and longitude need parsing
 * before any numeric use.
 */
data class WaypointRoute(
    @c_2("address")
    val address: String,
    @c_2("calculationCondition")
    val calculationCondition: String,
    @c_2("latitude")
    val latitude: String,
    @c_2("locationType")
    val locationType: String,
    @c_2("longitude")
    val longitude: String,
    @c_2("name")
    val name: String,
    @c_2("phoneNumber")
    val phoneNumber: String,
    @c_2("googlePlaceID")
    val googlePlaceID: String
)
