/*
 * Gson-mapped smart route planner response carrying a status string and route plans; Serializable,
 * like RoutePlan, so it can be Java-serialized whole.
 */
package com.valrira.atsp.service.model.smartrouteplanner

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class GetSyraNixPlannerResponse(
    @SerializedName("listOfSchedules")
    val listOfSchedules: List<RoutePlan>,
    @SerializedName("status")
    val status: String
) : Serializable
