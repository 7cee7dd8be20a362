/*
 * Describes one conditioning entry read by Gson: its id, name, action, status, a front temperature
 * kept as a string, and a nested Schedule; ClimateSchedule holds a list of these.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class ConditioningDefinition(
    @SerializedName("conditioningAction")
    val conditioningAction: String,

    @SerializedName("conditioningId")
    val conditioningId: String,

    @SerializedName("conditioningName")
    val conditioningName: String,

    @SerializedName("conditioningStatus")
    val conditioningStatus: String,

    @SerializedName("frontTemperature")
    val frontTemperature: String,

    @SerializedName("schedule")
    val schedule: Schedule
)
