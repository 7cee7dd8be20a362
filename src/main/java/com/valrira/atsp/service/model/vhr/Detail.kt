/*
 * Holds one period's distance and duration with its period, weekday, month and unit labels.
 */
package com.valrira.atsp.service.model.vhr

data class Detail(
    val distance: Float,
    val duration: Float,
    var eventPeriod: String,
    var dayOfWeek: String,
    var monthOfYear: String,
    var distanceUnit: String,
    var durationUnit: String
)
