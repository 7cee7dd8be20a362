package com.altadex.mymitsubishiconnect.models

import kotlin.math.roundToLong

/**
 * startTime is captured at construction, so build this when the login attempt begins.
 */
class LoginAnalyticsModel(
    private val startTime: Long = System.currentTimeMillis(),
    var firstStepTime: Long? = null,
    var secondStepTime: Long? = null,
    var thirdStepTime: Long? = null,
    var endTime: Long? = null,
    var success: Boolean = false,
) {
    // Seconds from start to end, rounded to two decimals; 0.0 while no end time is set
    val durationSeconds get() = endTime?.let { (100 * ((it - startTime) * 0.001)).roundToLong() * 0.01 } ?: 0.0
}
