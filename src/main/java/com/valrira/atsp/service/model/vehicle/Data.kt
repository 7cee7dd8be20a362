/*
 * Gson maps a JSON object onto this holder: a required route list of waypoints, plus an optional
 * climate schedule and schedule time.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("climateSchedule")
    val climateSchedule: ClimateSchedule? = null,
    @SerializedName("route")
    val route: List<WaypointRoute>,
    @SerializedName("scheduleTime")
    val scheduleTime: ScheduleTime? = null
)
