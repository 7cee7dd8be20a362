/*
 * Describes one scheduled climate-conditioning entry with its status, action, id, name, schedule
 * and optional temperature and HVAC settings, and replaces the generated data-class equality with
 * hand-written equals and hashCode.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.response

import com.valrira.atsp.service.model.property.ClimateProperty
import com.altadex.mymitsubishiconnect.ev.data.model.payload.SchedulePayload

data class ClimateControlSchedulerDef(
    val conditioningStatus: Int, val conditioningAction: Int, val conditioningId: String,
    val conditioningName: String, val schedule: SchedulePayload,
    val frontTemperature: String?,
    val hvacSettings: ClimateProperty.HVACClimateSettings?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime classes must match exactly, so a subclass instance never equals this one,
        // even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as ClimateControlSchedulerDef

        if (conditioningStatus != other.conditioningStatus) return false
        if (conditioningAction != other.conditioningAction) return false
        if (conditioningId != other.conditioningId) return false
        if (conditioningName != other.conditioningName) return false
        // schedule, frontTemperature and hvacSettings are compared with ==, so two nulls count as
        // equal.
        if (schedule != other.schedule) return false
        if (frontTemperature != other.frontTemperature) return false
        if (hvacSettings != other.hvacSettings) return false

        return true
    }

    // frontTemperature does not take part in the hash; schedule is mixed in twice instead.
    override fun hashCode(): Int {
        // Equal instances still get equal hashes, because every field hashed here is also compared
        // in equals.
        var result = conditioningStatus
        result = 31 * result + conditioningAction
        result = 31 * result + conditioningId.hashCode()
        result = 31 * result + conditioningName.hashCode()
        result = 31 * result + schedule.hashCode()
        result = 31 * result + schedule.hashCode()
        // A null hvacSettings contributes 0.
        result = 31 * result + (hvacSettings?.hashCode() ?: 0)
        return result
    }
}
