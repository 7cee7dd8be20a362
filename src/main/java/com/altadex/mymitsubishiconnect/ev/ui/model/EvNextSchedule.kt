package com.altadex.mymitsubishiconnect.ev.ui.model

import android.content.Context

import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.ui.customviews.DayEnum
import com.altadex.mymitsubishiconnect.ev.ui.utils.secondsToTimeModel


/**
 * Holds one upcoming schedule entry. startTime and endTime are passed to secondsToTimeModel, and
 * startTime is the only nullable time.
 */
data class EvNextSchedule(
    val day: DayEnum,
    val startTime: Long?,
    val endTime: Long,
    val temp: String?,
    val hvacSettings: EvClimateModel.HVACSettings?,
) {
    fun displayNextChargingTime(
        context: Context,
        removeSpaces: Boolean = false,
    ): String {
        val dayString = day.toStringRes().let { context.getString(it) }

        var startTimeString = startTime?.secondsToTimeModel()?.toTimeStringLocalized(context)
        // removeSpaces strips every space from the time, so "8:00 AM" becomes "8:00AM". The day
        // label keeps its spaces.
        if (removeSpaces) {
            startTimeString = startTimeString?.replace(" ", "")
        }

        var endTimeString = endTime.secondsToTimeModel().toTimeStringLocalized(context)
        if (removeSpaces) {
            endTimeString = endTimeString.replace(" ", "")
        }

        // The result reads as day, start, dash, end, with single spaces between the parts. Without a
        // start time it reads as day and end.
        return if (startTimeString == null) {
            "$dayString $endTimeString"
        } else {
            "$dayString $startTimeString - $endTimeString"
        }
    }

    fun displayNextDepartureTime(
        context: Context,
        removeSpaces: Boolean = false,
    ): String {
        val dayString = day.toStringRes().let { context.getString(it) }

        var endTimeString = endTime.secondsToTimeModel().toTimeStringLocalized(context)
        if (removeSpaces) {
            endTimeString = endTimeString.replace(" ", "")
        }

        return "$dayString $endTimeString"
    }

    /**
     * Keeps the day label and the end time as the two halves of a Pair instead of joining them
     * into one string.
     */
    fun displayNextDepartureTimeToDepartureView(
        context: Context,
        removeSpaces: Boolean = false,
    ): Pair<String, String> {
        val dayString = day.toStringRes().let { context.getString(it) }

        val endTimeString =
            endTime.secondsToTimeModel().toTimeStringLocalized(context).let {
                if (removeSpaces) {
                    it.replace(" ", "")
                } else {
                    it
                }
            }

        return Pair(dayString, endTimeString)
    }
}
