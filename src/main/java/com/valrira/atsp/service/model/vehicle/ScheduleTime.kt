/*
 * Pairs a required schedule day with a time string; Gson maps both to the same-named JSON keys.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class ScheduleTime(
    @SerializedName("scheduleDay")
    val scheduleDay: String,
    @SerializedName("scheduleTime")
    val scheduleTime: String
)
