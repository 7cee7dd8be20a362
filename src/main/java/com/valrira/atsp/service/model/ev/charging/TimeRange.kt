package com.valrira.atsp.service.model.ev.charging

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Gson matches JSON keys by these SerializedName values, so properties can be renamed without
 * changing the wire format.
 */
data class TimeRange(
    @SerializedName("endTime") val endTime: StartEndTime,
    @SerializedName("startTime") val startTime: StartEndTime
) : Serializable {

    // Both ends at 00:00 means the range covers the whole day
    fun is24Hours(): Boolean {
        return endTime.hour == 0 && startTime.hour == 0  && endTime.minute == 0 && startTime.minute == 0
    }
}
