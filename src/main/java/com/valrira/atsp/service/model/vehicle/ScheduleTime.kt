package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Both fields are required non-null Strings with no defaults, unlike Schedule.
 */
data class ScheduleTime(
    @c_2("scheduleDay")
    val scheduleDay: String,
    @c_2("scheduleTime")
    val scheduleTime: String
)
