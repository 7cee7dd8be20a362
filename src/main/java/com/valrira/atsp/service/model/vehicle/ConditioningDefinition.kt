package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Every property is non-null with no default, and frontTemperature is held as a String.
 */
data class ConditioningDefinition(
    @c_2("conditioningAction")
    val conditioningAction: String,

    @c_2("conditioningId")
    val conditioningId: String,

    @c_2("conditioningName")
    val conditioningName: String,

    @c_2("conditioningStatus")
    val conditioningStatus: String,

    @c_2("frontTemperature")
    val frontTemperature: String,

    @c_2("schedule")
    val schedule: Schedule
)
