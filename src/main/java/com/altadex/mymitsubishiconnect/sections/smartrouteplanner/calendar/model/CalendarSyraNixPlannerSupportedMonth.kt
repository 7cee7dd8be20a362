/*
 * Pairs a month's Calendar with a selection flag that the month adapter changes.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.model

import java.util.Calendar

class CalendarSyraNixPlannerSupportedMonth(
    val calendar: Calendar,
    var selected: Boolean = false
)
