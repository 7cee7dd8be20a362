package com.altadex.mymitsubishiconnect.ev.ui.utils

import com.altadex.mymitsubishiconnect.ev.ui.model.MMCTimeModel
import java.util.Date

/**
 * Seconds since midnight as an hour (0-23) and minute, e.g. 27000 gives 7:30; the inverse of
 * [MMCTimeModel.time].
 */
fun Long.secondsToTimeModel(): MMCTimeModel = MMCTimeModel(((this / 3600) % 24).toInt(), ((this % 3600) / 60).toInt())

/**
 * A fresh schedule id: the current time in milliseconds plus the schedule's index, in hex, so
 * timers made in the same moment get different ids.
 */
fun generateTimestampIdAsHex(index: Int): String = java.lang.Long.toHexString(System.currentTimeMillis() + index)

/**
 * A time stamp sent as text holding milliseconds since the epoch; null when missing or not a number.
 */
fun dateFromTimeStampLong(timeStamp: String?): Date? = timeStamp?.trim()?.toLongOrNull()?.let { Date(it) }
