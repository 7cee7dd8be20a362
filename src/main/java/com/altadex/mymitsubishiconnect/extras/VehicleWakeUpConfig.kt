package com.altadex.mymitsubishiconnect.extras

/**
 * Used when no stored prefs exist: wake-up is enabled with a 60-second minimum gap between SMS per
 * vehicle.
 */
class VehicleWakeUpConfig(
    var status: StatusType = StatusType.ENABLE,  // Default to ENABLE
    var intervalSeconds: Double = 60.0  // Default to 60 seconds
) {

    enum class StatusType(private val value: Int) {
        DISABLE(0),
        ENABLE(1)
    }
}
