/*
 * Converts weekly schedule times between UTC and local time and measures how far ahead a
 * weekday-plus-seconds point lies. Times are seconds since midnight. A conversion that crosses
 * midnight also returns a day shift of -1, 0 or 1, and adjustDayWithOffset applies that shift to
 * the schedule's weekday list. All week arithmetic wraps at 7 days, or 604,800 seconds.
 * getSecondsFromNow and findNextScheduler both take the current weekday and time of day from a
 * Calendar.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule

import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.customviews.DayEnum
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Counts forward days within one week, from 0 to 6; for example, ordinal 5 to ordinal 1 gives -4 +
 * 7 = 3.
 */
private fun dayDiffOfAWeek(from: DayEnum, to: DayEnum): Int {
    val fromIndex = from.ordinal
    val toIndex = to.ordinal
    val diff = toIndex - fromIndex
    return if (diff < 0) diff + 7 else diff
}

/**
 * If the target is earlier on the same day it wraps to next week; for example, (same day, 36,000)
 * to (same day, 28,800) gives -7,200 + 604,800 = 597,600.
 */
private fun timeDiffOfAWeek(from: Pair<DayEnum, Long>, to: Pair<DayEnum, Long>): Long {
    val diffSecond = dayDiffOfAWeek(from.first, to.first) * 86_400 + (to.second - from.second)
    return if (diffSecond < 0) {
        diffSecond + 7 * 86_400
    } else diffSecond
}

internal fun combineDayAndTime(
    fromMidnightOfDay: DayEnum,
    toMidnightOfDay: DayEnum,
    time: Long
): Long {
    // Seconds from midnight of the first day up to time on the second day, counting the day gap
    // forward.
    return dayDiffOfAWeek(fromMidnightOfDay, toMidnightOfDay) * 86_400L + time
}

internal fun timeUTCToLocal(time: Long, tz: TimeZone = TimeZone.getDefault()): Pair<Int, Long> {
    // getOffset gives milliseconds for the current instant, so it is divided to seconds; for
    // example, 82,800 at +3,600 gives 86,400, which is returned as (1, 0).
    val offset = tz.getOffset(Date().time) / 1000
    val localTime = time + offset
    return when {
        localTime < 0 -> -1 to localTime + 86_400
        localTime >= 86_400 -> 1 to localTime - 86_400
        else -> 0 to localTime
    }
}

/**
 * Subtracts the offset, the reverse of timeUTCToLocal, with the same wrap at midnight.
 */
internal fun timeLocalToUTC(time: Long, tz: TimeZone = TimeZone.getDefault()): Pair<Int, Long> {
    val offset = tz.getOffset(Date().time) / 1000
    val utcTime = time - offset
    return when {
        utcTime < 0 -> -1 to utcTime + 86_400
        utcTime >= 86_400 -> 1 to utcTime - 86_400
        else -> 0 to utcTime
    }
}

/**
 * Each day moves by offset and wraps at either end of DayEnum; this only holds for offsets between
 * -size and size, such as the -1 to 1 the converters return.
 */
internal fun adjustDayWithOffset(offset: Int, originDayList: List<DayEnum>): List<DayEnum> {
    val days = DayEnum.values()
    return originDayList.map {
        val day = it.ordinal + offset
        when {
            day < 0 -> days[day + days.size]
            day >= days.size -> days[day - days.size]
            else -> days[day]
        }
    }
}

internal fun EvSchedulerListItem.mapToLocalTime(tz: TimeZone = TimeZone.getDefault()): EvSchedulerListItem {
    val start = startTime?.let { start -> timeUTCToLocal(start, tz) }
    val end = timeUTCToLocal(endTime, tz)
    // One shift, from the start time if there is one and otherwise from the end time, is applied
    // to every day in the list.
    val day = start?.first ?: end.first
    val days = adjustDayWithOffset(day, this.days)
    return copy(
        startTime = start?.second,
        endTime = end.second,
        days = days
    )
}

internal fun EvSchedulerListItem.mapToUTCTime(tz: TimeZone = TimeZone.getDefault()): EvSchedulerListItem {
    val start = startTime?.let { start -> timeLocalToUTC(start, tz) }
    val end = timeLocalToUTC(endTime, tz)
    val day = start?.first ?: end.first
    val days = adjustDayWithOffset(day, this.days)
    return copy(
        startTime = start?.second,
        endTime = end.second,
        days = days
    )
}

internal fun getSecondsFromNow(
    thatDay: DayEnum,
    time: Long,
    calendar: Calendar = Calendar.getInstance()
): Long {
    // DAY_OF_WEEK runs 1 to 7 starting at Sunday, so this indexing needs DayEnum declared in that
    // same order.
    val dayNumber = calendar.get(Calendar.DAY_OF_WEEK)
    val dayOfWeek = DayEnum.values()[dayNumber - 1]
    val secondsOfDay =
        calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(
            Calendar.SECOND
        )
    val secondsFromWeekStart = combineDayAndTime(dayOfWeek, thatDay, time) - secondsOfDay
    // A target that has already passed this week moves a full week ahead, so the result is never
    // negative.
    return if (secondsFromWeekStart < 0) secondsFromWeekStart + 604_800 else secondsFromWeekStart
}

// Picks the active schedule whose start (or end) time comes soonest after fromCalendar, wrapping around the week.
internal fun findNextScheduler(
    schedules: List<EvSchedulerListItem>,
    isEnd: Boolean,
    fromCalendar: Calendar
): EvNextSchedule? {
    val dayNumber = fromCalendar.get(Calendar.DAY_OF_WEEK)
    val dayOfWeek = DayEnum.values()[dayNumber - 1]
    val secondsOfDay =
        fromCalendar.get(Calendar.HOUR_OF_DAY) * 3600 + fromCalendar.get(Calendar.MINUTE) * 60 + fromCalendar.get(
            Calendar.SECOND
        )
    // Current position in the week, used as the starting point for every candidate distance.
    val now = dayOfWeek to secondsOfDay.toLong()
    return ((schedules
        .filter { it.isActive }
        .mapNotNull {
            // For each schedule, finds its nearest day; a null time in the chosen field gives no
            // candidates and the schedule is dropped.
            it.days
                .mapNotNull { day ->
                    when (isEnd) {
                        true -> it.endTime
                        false -> it.startTime
                    }?.let { time ->
                        day to timeDiffOfAWeek(now, day to time)
                    }
                }
                .minByOrNull { (_, second) -> second }
                ?.let { (day, second) -> EvNextSchedule(day, it.startTime, it.endTime, it.temp, it.hvacSettings) to second
                }
        }
        )).minByOrNull { (_, second) -> second }
        ?.let { (nextSchedule, _) -> nextSchedule }
}
