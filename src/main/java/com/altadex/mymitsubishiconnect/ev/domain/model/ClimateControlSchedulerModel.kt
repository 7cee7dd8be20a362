/*
 * Carries a vehicle's VIN, an operation string, a target temperature and its climate schedule
 * entries. Its hand-written equals and hashCode use all five properties.
 */
package com.altadex.mymitsubishiconnect.ev.domain.model

data class ClimateControlSchedulerModel(
    val vin: String?,
    val operation: String?,
    var temp: Float,
    var schedules: List<EvSchedulerListItem>,
    var requestAction: Int = 1
    ) {
    override fun hashCode(): Int {
        var result = vin.hashCode()
        result = 31 * result + operation.hashCode()
        result = 31 * result + temp.hashCode()
        result = 31 * result + schedules.hashCode()
        result = 31 * result + requestAction
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClimateControlSchedulerModel) return false

        if (vin != other.vin) return false
        if (operation != other.operation) return false
        // compareTo treats two NaN values as equal and 0.0f as different from -0.0f, which matches
        // Float.hashCode above.
        if (temp.compareTo(other.temp) != 0) return false
        if (schedules != other.schedules) return false
        if (requestAction != other.requestAction) return false

        return true
    }
}
