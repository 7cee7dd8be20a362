/*
 * Carries a chosen map location and the role it should take in a charging schedule: destination,
 * vehicle location, replacement point or stopping point. The sealed base exposes locationExtraData
 * and createNewSchedule. Only SetAsDestinationArgs lets the caller set createNewSchedule; the
 * others pass false. Each variant hand-writes equals, hashCode and toString over its own
 * constructor fields. The hierarchy is Serializable, so SelectLocationExtraData and the PointType
 * values it holds must serialize too.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

import java.io.Serializable

sealed class SelectLocationArgs(
    open val locationExtraData: SelectLocationExtraData,
    open val createNewSchedule: Boolean
) : Serializable {
    /**
     * Carries only the location. createNewSchedule is fixed false, so isHideSendToCarForLocation
     * is true.
     */
    class SetAsVehicleLocation(
        override val locationExtraData: SelectLocationExtraData
    ) : SelectLocationArgs(locationExtraData, false) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SetAsVehicleLocation) return false

            if (locationExtraData != other.locationExtraData) return false

            return true
        }

        override fun hashCode(): Int {
            return locationExtraData.hashCode()
        }

        override fun toString(): String {
            return "SetAsVehicleLocation(location=$locationExtraData)"
        }
    }

    /**
     * The pointType is typed as PointType.ReplacePoint, so a stopping point cannot be stored here.
     * It takes part in equality and hashing.
     */
    class SetAsReplacePoint(
        override val locationExtraData: SelectLocationExtraData,
        val pointType: PointType.ReplacePoint
    ) : SelectLocationArgs(locationExtraData, false) {
        /**
         * Two replace points at the same location but with different pointType values are unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SetAsReplacePoint) return false

            if (locationExtraData != other.locationExtraData) return false
            if (pointType != other.pointType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = locationExtraData.hashCode()
            result = 31 * result + pointType.hashCode()
            return result
        }

        override fun toString(): String {
            return "SetAsReplacePoint(location=$locationExtraData, pointType=$pointType)"
        }
    }

    /**
     * Mirrors SetAsReplacePoint but requires a PointType.StoppingPoint. The two variants never
     * compare equal to each other, because the is check names the exact class.
     */
    class SetAsStoppingPoint(
        override val locationExtraData: SelectLocationExtraData,
        val pointType: PointType.StoppingPoint
    ) : SelectLocationArgs(locationExtraData, false) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SetAsStoppingPoint) return false

            if (locationExtraData != other.locationExtraData) return false
            if (pointType != other.pointType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = locationExtraData.hashCode()
            result = 31 * result + pointType.hashCode()
            return result
        }

        override fun toString(): String {
            return "SetAsStoppingPoint(location=$locationExtraData, pointType=$pointType)"
        }
    }

    class SetAsDestinationArgs(
        override val locationExtraData: SelectLocationExtraData,
        override val createNewSchedule: Boolean,
        val hideSendToCar: Boolean
    ) : SelectLocationArgs(locationExtraData, createNewSchedule) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SetAsDestinationArgs) return false

            if (locationExtraData != other.locationExtraData) return false
            if (createNewSchedule != other.createNewSchedule) return false
            if (!hideSendToCar.equals(other.hideSendToCar)) return false

            return true
        }

        /**
         * Hashes the same three fields that equals compares, so equal instances land in the same
         * hash bucket.
         */
        override fun hashCode(): Int {
            var result = locationExtraData.hashCode()
            result = 31 * result + createNewSchedule.hashCode()
            result = 31 * result + hideSendToCar.hashCode()
            return result
        }

        /**
         * The printed labels isCreateNewSchedule and isHideSendToCar differ from the property
         * names createNewSchedule and hideSendToCar.
         */
        override fun toString(): String {
            return "SetAsDestinationArgs(location=$locationExtraData, isCreateNewSchedule=$createNewSchedule, isHideSendToCar=$hideSendToCar)"
        }
    }
}
