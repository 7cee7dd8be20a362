/*
 * Maps driving-score keys to constants; fromKey scans them in declaration order with a
 * case-sensitive match, so "OverallScore" gives null rather than OVERALL_SCORE.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model

enum class DrivingScore(val key: String) {
    OVERALL_SCORE("overallScore"),
    ACCEL_SCORE("accelScore"),
    STEER_SCORE("steerScore"),
    BRAKE_SCORE("brakeScore"),
    ;

    companion object {
        fun fromKey(key: String): DrivingScore? {
            for (value in values()) {
                if (value.key == key) {
                    return value
                }
            }
            return null
        }
    }
}
