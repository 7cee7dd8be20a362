/*
 * Holds one snapshot of an EV's charging state: battery level, charging state, time to full
 * charge, a requested start or stop action, cruising ranges and a timestamp. The hand-written
 * equals and hashCode both use all seven properties, so any two snapshots with the same values
 * compare and hash alike. Every property is a var, so changing an instance after it is stored in a
 * hash-based set or map changes its hash code.
 */
package com.altadex.mymitsubishiconnect.ev.domain.model

import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import java.util.Date

data class ChargingControlModel(
    var batteryLevel: Int,
    var chargingStatus: EvChargingState,
    var timeToFullCharge: Int?,
    var chargingAction: Action?,
    var cruisingRangeWithAC: Float? = null,
    var cruisingRange: Float?,
    var timeStamp: Date?
) {

    /**
     * The command requested for charging; the chargingAction field is nullable, so null means no
     * action was given.
     */
    enum class Action {
        STOP,
        START
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChargingControlModel) return false

        if (batteryLevel != other.batteryLevel) return false
        if (chargingStatus != other.chargingStatus) return false
        if (timeToFullCharge != other.timeToFullCharge) return false
        if (chargingAction != other.chargingAction) return false
        if (cruisingRangeWithAC != other.cruisingRangeWithAC) return false
        if (cruisingRange != other.cruisingRange) return false
        if (timeStamp != other.timeStamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = batteryLevel
        result = 31 * result + chargingStatus.hashCode()
        // A null time to full charge adds 0 to the hash, the same as an actual value of 0, but
        // equals still tells the two apart.
        result = 31 * result + (timeToFullCharge ?: 0)
        result = 31 * result + (chargingAction?.hashCode() ?: 0)
        result = 31 * result + (cruisingRangeWithAC?.hashCode() ?: 0)
        result = 31 * result + (cruisingRange?.hashCode() ?: 0)
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Builds a placeholder with zero battery, NIL charging state and every nullable field
         * null.
         */
        fun createEmptyInstance(): ChargingControlModel {
            return ChargingControlModel(
                batteryLevel = 0,
                chargingStatus = EvChargingState.NIL,
                timeToFullCharge = null,
                chargingAction = null,
                cruisingRangeWithAC = null,
                cruisingRange = null,
                timeStamp = null
            )
        }
    }

}
