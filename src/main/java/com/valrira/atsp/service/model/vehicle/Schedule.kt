/*
 * Holds one service schedule for Gson: a required schedule type and optional start and end date
 * and time-of-day strings, which default to empty in Kotlin constructor calls.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class Schedule(
    @SerializedName("serviceScheduleType")
    val serviceScheduleType: String,
    @SerializedName("startDate")
    val startDate: String? = "",
    @SerializedName("startTimeOfDay")
    val startTimeOfDay: String? = "",
    @SerializedName("endDate")
    val endDate: String? = "",
    @SerializedName("endTimeOfDay")
    val endTimeOfDay: String? = ""
)
