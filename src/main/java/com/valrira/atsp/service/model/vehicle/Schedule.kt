package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * The date and time fields default to empty, but an explicit null can still be passed in.
 */
data class Schedule(
    @c_2("serviceScheduleType")
    val serviceScheduleType: String,
    @c_2("startDate")
    val startDate: String? = "",
    @c_2("startTimeOfDay")
    val startTimeOfDay: String? = "",
    @c_2("endDate")
    val endDate: String? = "",
    @c_2("endTimeOfDay")
    val endTimeOfDay: String? = ""
)
