/*
 * Holds a schedule type, optional start and end times of day, and one Int flag per weekday.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.payload

data class SchedulePayload(
    var serviceScheduleType: Int,
    var startTimeOfDay: Long?,
    var endTimeOfDay: Long?,
    var everyMonday: Int,
    var everyTuesday: Int,
    var everyWednesday: Int,
    var everyThursday: Int,
    var everyFriday: Int,
    var everySaturday: Int,
    var everySunday: Int
)
