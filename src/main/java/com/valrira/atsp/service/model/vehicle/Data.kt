package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * route has no default, so each Data must be given one; the other two default to null.
 */
data class Data(
    @c_2("climateSchedule")
    val climateSchedule: ClimateSchedule? = null,
    @c_2("route")
    val route: List<WaypointRoute>,
    @c_2("scheduleTime")
    val scheduleTime: ScheduleTime? = null
)
