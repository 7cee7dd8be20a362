/*
 * Carries a picked charging station and the role it should take: a destination for a new or edited
 * schedule, the vehicle's location, or a stopping point. The sealed base holds the station and
 * createNewSchedule, and each subclass writes its own equals, hashCode and toString over its
 * constructor fields. The hierarchy is Serializable, so ChargingStation must itself be
 * serializable for Java serialization of these args to succeed.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

import com.valrira.atsp.service.model.ev.charging.ChargingStation
import java.io.Serializable

sealed class SelectChargingStationArgs(
    open val chargingStation: ChargingStation,
    open val createNewSchedule: Boolean
) : Serializable {
    /**
     * Only this variant lets the caller choose createNewSchedule, and it stores a separate
     * hideSendToCar flag.
     */
    class SetAsDestinationArgs(
        override val chargingStation: ChargingStation,
        override val createNewSchedule: Boolean,
        val hideSendToCar: Boolean
    ) : SelectChargingStationArgs(chargingStation, createNewSchedule) {
        /**
         * Equality needs the same variant and equal station and flags. A SetAsStoppingPoint with
         * the same station is never equal, because the is check fails first.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SetAsDestinationArgs) return false

            if (chargingStation != other.chargingStation) return false
            if (createNewSchedule != other.createNewSchedule) return false
            if (!hideSendToCar.equals(other.hideSendToCar)) return false

            return true
        }

        /**
         * Combines the same three fields as equals with the 31-multiplier scheme, so equal objects
         * hash alike.
         */
        override fun hashCode(): Int {
            var result = chargingStation.hashCode()
            result = 31 * result + createNewSchedule.hashCode()
            result = 31 * result + hideSendToCar.hashCode()
            return result
        }

        override fun toString(): String {
            return "SetAsDestinationArgs(chargingStation=$chargingStation, isCreateNewSchedule=$createNewSchedule, isHideSendToCar=$hideSendToCar)"
        }
    }

    /**
     * Passes createNewSchedule false to the base, so isHideSendToCar reports true for it.
     */
    class SetAsVehicleLocation(
        override val chargingStation: ChargingStation
    ) : SelectChargingStationArgs(chargingStation, false) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SetAsVehicleLocation) return false

            if (chargingStation != other.chargingStation) return false

            return true
        }

        override fun hashCode(): Int {
            return chargingStation.hashCode()
        }

        override fun toString(): String {
            return "SetAsVehicleLocation(chargingStation=$chargingStation)"
        }
    }

    class SetAsStoppingPoint(
        override val chargingStation: ChargingStation
    ) : SelectChargingStationArgs(chargingStation, false) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SetAsStoppingPoint) return false

            if (chargingStation != other.chargingStation) return false

            return true
        }

        override fun hashCode(): Int {
            return chargingStation.hashCode()
        }

        override fun toString(): String {
            return "SetAsStoppingPoint(chargingStation=$chargingStation)"
        }
    }
}
