package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * Declared var, so the definition list can be replaced after construction.
 */
data class ClimateSchedule(
    @c_2("conditioningDefinition")
    var conditioningDefinition: List<ConditioningDefinition>
)
