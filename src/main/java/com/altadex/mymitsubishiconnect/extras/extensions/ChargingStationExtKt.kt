/*
 * Offers checks on charging data: whether rated power is positive, and whether a list of time
 * ranges adds up to at least one week. Each start and end is parsed as "yyyy-MM-dd HH:mm" text,
 * and one unparsable value makes the whole check false. Two ranges of 3.5 days each sum to exactly
 * 604,800,000 ms and pass, while an empty list sums to 0 and fails.
 */
package com.altadex.mymitsubishiconnect.extras.extensions

import com.valrira.atsp.service.model.ev.charging.ChargingPoint
import com.valrira.atsp.service.model.ev.charging.StartEndTime
import com.valrira.atsp.service.model.ev.charging.TimeRange
import java.util.Date
import java.util.Locale

internal fun ChargingPoint.isRatedPowerPositive(): Boolean = ratedPower > 0

internal fun List<TimeRange>.isAtLeastOneWeek(): Boolean {
    var totalDuration = 0L
    forEach { timeRange ->
        val start = parseDateTime(timeRange.startTime) ?: return false
        val end = parseDateTime(timeRange.endTime) ?: return false
        totalDuration += end.time - start.time
    }
    // one week in milliseconds
    return totalDuration >= 604_800_000L
}

private fun parseDateTime(time: StartEndTime): Date? = runCatching {
    val formatter = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    formatter.parse("${time.date} ${time.hour}:${time.minute}")
}.getOrNull()
