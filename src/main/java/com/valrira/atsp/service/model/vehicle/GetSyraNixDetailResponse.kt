/*
 * Wraps a schedule detail reply: the nested Data payload with its route, the schedule ID and date
 * kept as strings, and an optional error.
 */
package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import com.google.gson.annotations.SerializedName

data class GetSyraNixDetailResponse(
    @SerializedName("data")
    val data: Data,
    @SerializedName("scheduleID")
    val scheduleID: String,
    @SerializedName("scheduledDate")
    val scheduledDate: String,
    val error: Error? = null
)
