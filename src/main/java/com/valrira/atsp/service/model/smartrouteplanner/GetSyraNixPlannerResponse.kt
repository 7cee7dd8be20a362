package com.valrira.atsp.service.model.smartrouteplanner

import java.io.Serializable

import w5.c_2

/**
 * Serializable only succeeds if every RoutePlan in the list is Serializable too.
 */
data class GetSyraNixPlannerResponse(
    @c_2("listOfSchedules")
    val listOfSchedules: List<RoutePlan>,
    @c_2("status")
    val status: String
) : Serializable
