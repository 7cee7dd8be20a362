/*
 * Describes a mileage or charging history response that Gson maps from JSON, with a list of Detail
 * entries under the "data" key plus totals, units, period start and status. Every constructor
 * parameter has a default, so an instance can be built with no arguments.
 */
package com.valrira.atsp.service.model.vhr

import com.google.gson.annotations.SerializedName

/**
 * The val fields are fixed once constructed; the var fields, such as the cost and error fields,
 * can be reassigned afterwards.
 */
open class GetMileageTrackerOrChargingHistoryResponse(
    @SerializedName("data")
    val dataResponse: List<Detail> = ArrayList(),

    @SerializedName("distanceUnit")
    val distanceUnit: String = "",

    @SerializedName("durationUnit")
    val durationUnit: String = "",

    @SerializedName("periodType")
    val periodType: String = "",

    @SerializedName("startMonth")
    val startMonth: Int = 0,

    @SerializedName("startYear")
    val startYear: Int = 0,

    @SerializedName("status")
    val status: String = "",

    @SerializedName("totalDistance")
    val totalDistance: Float = 0.0f,

    @SerializedName("totalDuration")
    val totalDuration: String = "",

    var currentYear: String = "",
    var currentMonth: String = "",
    @SerializedName("totalEstimatedCost") var totalEstimatedCost: Double = 0.0,
    @SerializedName("baseCost") var baseCost: Double = 0.0,
    var errorCode: String = "",
    var errorMessage: String = ""
)
