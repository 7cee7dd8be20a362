package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import w5.c_2

/**
 * scheduledDate is held as a plain String; error alone defaults to null.
 */
data class GetSyraNixDetailResponse(
    @c_2("data")
    val data: Data,
    @c_2("scheduleID")
    val scheduleID: String,
    @c_2("scheduledDate")
    val scheduledDate: String,
    val error: Error? = null
)
