/*
 * Checks a schedule item before it is set and returns the error to show, which toStringRes maps to
 * a string, or NIL. Missing days are checked first. For non-climate items with a start time, an
 * end less than ten minutes after the start is rejected.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew

import androidx.annotation.StringRes
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem

class EvSchedulerValidation(private val isClimate: Boolean) {
     enum class Type {
        NO_DAY1, NO_DAY2,
        TIME_LIMIT, NIL;

        @StringRes
        fun toStringRes(): Int? = when(this) {
            NO_DAY1 -> R.string.reportprob_err_1
            NO_DAY2 -> R.string.reportprob_err_2
            TIME_LIMIT -> R.string.defaultTimeScheduleError
            NIL -> null
        }
    }

    private var validDayCounter = 0

    fun validate(data: EvSchedulerListItem): Type {
        // The counter is never reset, so the first empty-days failure on this instance gives
        // NO_DAY1 and every later one gives NO_DAY2.
        if (data.days.isEmpty()) return if (validDayCounter++ == 0) {
            Type.NO_DAY1
        } else {
            Type.NO_DAY2
        }

        val startTime = data.startTime
        if (startTime != null && !isClimate) {
            val endTime = data.endTime
            // An end time before the start time lies on the next day
            val correctedEndTime = (if (endTime < startTime) {
                endTime + 24 * 60 * 60
            } else {
                endTime
            })
            // Example: a start of 86100 and an end of 180 give a corrected end of 86580 and a diff
            // of 480, below 600, so TIME_LIMIT; equal times give a diff of 0 and also fail.
            val diff = correctedEndTime - startTime
            if (0 <= diff && diff < 10 * 60) {
                return Type.TIME_LIMIT
            }
        }

        return Type.NIL
    }
}
