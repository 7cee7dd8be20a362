package com.valrira.atsp.service.model.vhr

import w5.c_2

/**
 * Every field has a default, so an instance can be built with no arguments. totalDuration is a
 * String, unlike the Float totalDistance.
 */
open class GetMileageTrackerOrChargingHistoryResponse(
    @c_2("data")
    val dataResponse: List<Detail> = ArrayList(),

    @c_2("distanceUnit")
    val distanceUnit: String = "",

    @c_2("durationUnit")
    val durationUnit: String = "",

    @c_2("periodType")
    val periodType: String = "",

    @c_2("startMonth")
    val startMonth: Int = 0,

    @c_2("startYear")
    val startYear: Int = 0,

    @c_2("status")
    val status: String = "",

    @c_2("totalDistance")
    val totalDistance: Float = 0.0f,

    @c_2("totalDuration")
    val totalDuration: String = "",

    var currentYear: String = "",
    var currentMonth: String = "",
    @c_2("totalEstimatedCost") var totalEstimatedCost: Double = 0.0,
    @c_2("baseCost") var baseCost: Double = 0.0,
    var errorCode: String = "",
    var errorMessage: String = ""
)
