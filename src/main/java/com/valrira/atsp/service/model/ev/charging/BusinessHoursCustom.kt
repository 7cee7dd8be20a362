/*
 * Pairs a Calendar with open and end times; isSameStartEndTime compares only the hours and minutes
 * of both times, ignoring the calendar and the date strings.
 */
package com.valrira.atsp.service.model.ev.charging

import java.util.Calendar

data class BusinessHoursCustom(
    val calendar: Calendar,
    val openTime: StartEndTime,
    val endTime: StartEndTime
) {
    fun isSameStartEndTime(other: BusinessHoursCustom): Boolean {
        return openTime.hour == other.openTime.hour && openTime.minute ==
          other.openTime.minute && endTime.hour == other.endTime.hour && endTime.minute ==
            other.endTime.minute
    }
}
