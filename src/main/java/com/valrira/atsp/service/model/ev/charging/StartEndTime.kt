/*
 * One JSON time point: a date string with an hour and minute.
 */
package com.valrira.atsp.service.model.ev.charging

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class StartEndTime(
    @SerializedName("date")
    val date: String,
    @SerializedName("hour")
    val hour: Int,
    @SerializedName("minute")
    val minute: Int
) : Serializable
