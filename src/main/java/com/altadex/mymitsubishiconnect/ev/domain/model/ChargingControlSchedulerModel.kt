/*
 * Carries a vehicle's VIN, an operation string and its list of charging schedule entries. It is
 * Serializable, so it can be written out whole, schedules included.
 */
package com.altadex.mymitsubishiconnect.ev.domain.model

import java.io.Serializable

data class ChargingControlSchedulerModel(
    var vin: String?,
    var operation: String?,
    var schedules: List<EvSchedulerListItem>,
    var requestAction: Int = 1
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChargingControlSchedulerModel

        if (vin != other.vin) return false
        if (operation != other.operation) return false
        if (schedules != other.schedules) return false
        if (requestAction != other.requestAction) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable String returns 0 for null, so a missing VIN or operation
        // does not throw.
        var result = vin.hashCode()
        result = 31 * result + operation.hashCode()
        result = 31 * result + schedules.hashCode()
        // requestAction defaults to 1 and is folded in last, as a plain Int.
        result = 31 * result + requestAction
        return result
    }
}
