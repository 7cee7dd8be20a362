/*
 * Holds the display texts of one calendar event, and timeStamp defaults to empty.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.model

data class CalendarSyraNixPlannerEvent(
    val name: String,
    val location: String,
    val date: String,
    val time: String,
    val timeStamp: String? = ""
)
