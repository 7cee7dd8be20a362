/*
 * Wraps a mutable list of ConditioningDefinition entries under the conditioningDefinition JSON
 * key.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class ClimateSchedule(
    @SerializedName("conditioningDefinition")
    var conditioningDefinition: List<ConditioningDefinition>
)
