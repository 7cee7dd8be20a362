/*
 * Gson-mapped schedule entry for one destination that can also report its text date as UTC epoch
 * milliseconds, recomputed on every read.
 */
package com.valrira.atsp.service.model.smartrouteplanner

import java.io.Serializable
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import com.google.gson.annotations.SerializedName

data class RoutePlan(
    @SerializedName("frontTemperature")
    var frontTemperature: String?,
    @SerializedName("destinationName")
    val destinationName: String,
    @SerializedName("scheduleID")
    val scheduleID: String,
    @SerializedName("scheduledDate")
    var scheduledDate: String
) : Serializable {
    // Scheduled date parsed as UTC, in epoch milliseconds; 0 if it cannot be parsed
    val scheduledDateInMillis: Long
        get() = try {
            val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Without UTC the text would be read in the device's default zone, shifting the result
            // by that offset.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.parse(scheduledDate) as Date
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // This Calendar round trip yields the same instant as date.time.
            calendar.time = date
            calendar.timeInMillis
        } catch (e: ParseException) {
            // Unparseable text gives 0, the same value as the epoch start.
            0L
        }
}
