/*
 * Holds business hours read from JSON as a mode plus optional time ranges whose date, hour and
 * minute are in UTC. getListTimeRangeLocalTime passes each range, in order, to
 * getTimeRangeLocalConverted, which rebuilds the start and end as instants and re-reads them in
 * the device's default time zone, returning new TimeRange objects.
 */
package com.valrira.atsp.service.model.ev.charging

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class BusinessHours(
    @SerializedName("mode") private val mode: String,
    @SerializedName("timeRanges") private val timeRanges: List<TimeRange>?
) : Serializable {

    private fun getTimeRangeLocalConverted(timeRange: TimeRange): TimeRange {

        val locale = Locale.getDefault()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", locale)
        // Parsing in UTC makes each date midnight UTC, so the hour and minute set next count as
        // UTC clock values.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val openDate: Date = dateFormat.parse(timeRange.startTime.date) ?: Date()
        val endDate: Date = dateFormat.parse(timeRange.endTime.date) ?: Date()

        val calOpen: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calOpen.time = openDate
        calOpen[Calendar.HOUR_OF_DAY] = timeRange.startTime.hour
        calOpen[Calendar.MINUTE] = timeRange.startTime.minute

        val calEnd: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calEnd.time = endDate
        calEnd[Calendar.HOUR_OF_DAY] = timeRange.endTime.hour
        calEnd[Calendar.MINUTE] = timeRange.endTime.minute

        // Copying the instant into a default-zone Calendar re-reads its fields as local time; in
        // UTC+2, a start of 23:30 UTC becomes 01:30 on the following day.
        val calOpenLocal: Calendar = Calendar.getInstance()
        calOpenLocal.time = calOpen.time
        val calEndLocal: Calendar = Calendar.getInstance()
        calEndLocal.time = calEnd.time

        // Formatting in the default zone keeps the date string in step with the local hour,
        // including that day shift.
        dateFormat.timeZone = TimeZone.getDefault()
        val startTime =
            StartEndTime(
                dateFormat.format(calOpenLocal.time),
                calOpenLocal[Calendar.HOUR_OF_DAY],
                calOpenLocal[Calendar.MINUTE]
            )

        val endTime = StartEndTime(
            dateFormat.format(calEndLocal.time), calEndLocal[Calendar.HOUR_OF_DAY],
            calEndLocal[Calendar.MINUTE]
        )

        return TimeRange(
            startTime = startTime,
            endTime = endTime
        )
    }

    /**
     * A null timeRanges gives an empty list.
     */
    fun getListTimeRangeLocalTime(): List<TimeRange> {
        val finalListTime: MutableList<TimeRange> = mutableListOf()

        timeRanges?.let { listTime ->
            listTime.forEach { timeRange ->
                finalListTime.add(getTimeRangeLocalConverted(timeRange))
            }
        }
        return finalListTime
    }
}
