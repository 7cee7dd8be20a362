/*
 * Holds the climate-control state for an EV screen: the temperature unit and bounds, a changeable
 * target temperature, a start/stop status and optional HVAC settings. HVACSettings groups seven
 * optional seat, steering and defrost item configs. Each item pairs a status with an availability
 * flag. The group also carries fan mode, check number, operation time and a function request.
 * Defaults come either from the vehicle's remote-operation config, which decides availability, or
 * from a fixed preset with no items. mappingToHVACSettingRequest turns the settings into a
 * ClimateProperty.HVACClimateSettings request and drops the status of any item that is missing or
 * unavailable.
 */
package com.altadex.mymitsubishiconnect.ev.domain.model

import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.valrira.atsp.service.model.property.enums.FanMode
import com.valrira.atsp.service.model.property.enums.HVACOption
import com.valrira.atsp.service.model.property.enums.HVACSettingStatus
import com.altadex.mymitsubishiconnect.extras.extensions.getVehicleConfig
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import java.io.Serializable

/**
 * temp is the only var among the constructor values, so it can be changed in place. As a data
 * class, equality and copy cover all ten constructor values, and hvacSettings is compared through
 * its own custom equals.
 */
data class EvClimateModel(
    val unit: Units.TemperatureUnit,
    val minTemp: Float,
    val maxTemp: Float,
    var temp: Float,
    val posMap: Map<String, Int>,
    val climateStatus: Status,
    val hvacSettings: HVACSettings?,

    val pos: Int?,
    val def: Int?,
    val tmp: String?
) {

    /**
     * The check is inclusive at both ends. With minTemp 16 and maxTemp 32, both 16 and 32 return
     * true and 32.5 returns false. NaN fails both comparisons and returns false.
     */
    fun isWithinTempRange(num: Float): Boolean {
        return num <= maxTemp && minTemp <= num
    }

    /**
     * status is mutable and, as a data class property, part of equals and hashCode. Changing it on
     * an item held in a hashed set or map, or inside an HVACSettings used as a key, changes that
     * hash.
     */
    data class HVACSettingItemConfig(
        var status: HVACSettingStatus,
        val isAvailable: Boolean,
        val configKey: HVACOption
    ) : Serializable {
        /**
         * Computed on every read from configKey and the current status, so it follows later
         * changes to status.
         */
        val isOn: Boolean
            get() = configKey.isOn(status)
    }

    data class HVACSettings(
        val frontLeftSeatControl: HVACSettingItemConfig?,
        val frontRightSeatControl: HVACSettingItemConfig?,
        val rearLeftSeatControl: HVACSettingItemConfig?,
        val rearRightSeatControl: HVACSettingItemConfig?,
        val steeringHeaterControl: HVACSettingItemConfig?,
        val frontDefrostMode: HVACSettingItemConfig?,
        val rearDefrostMode: HVACSettingItemConfig?,
        var fanMode: FanMode? = null,
        var checkNumber: Int? = null,
        var operationTime: Int? = null
       ) : Serializable {

        /**
         * Declared outside the constructor, so it is not part of equals, hashCode or copy. It
         * reaches the request only through mappingToHVACSettingRequest.
         */
        var functionRequest: HVACSettingStatus? = null

        /**
         * Each any* check treats a null item as off or unavailable. For the settings built by
         * rxDefaultHVACSettings, all of them return false.
         */
        fun anyDefrostOn() : Boolean {
            return frontDefrostMode?.isOn == true || rearDefrostMode?.isOn == true
        }

        fun anySteeringHeaterOn() : Boolean {
            return steeringHeaterControl?.isOn == true
        }

        fun anyDefrostAvailable() : Boolean {
            return frontDefrostMode?.isAvailable == true || rearDefrostMode?.isAvailable == true
        }

        fun anySeatHeaterOn() : Boolean {
            return frontLeftSeatControl?.isOn == true
                    || frontRightSeatControl?.isOn == true
                    || rearLeftSeatControl?.isOn == true
                    || rearRightSeatControl?.isOn == true
        }

        fun anySteeringHeaterAvailable(): Boolean {
            return steeringHeaterControl?.isAvailable == true
        }

        fun anySeatHeaterAvailable(): Boolean {
            return frontLeftSeatControl?.isAvailable == true
                    || frontRightSeatControl?.isAvailable == true
                    || rearLeftSeatControl?.isAvailable == true
                    || rearRightSeatControl?.isAvailable == true
        }

        // Only the seven item configs take part in equality; fan mode, check number and operation time do not.
        override fun equals(other: Any?): Boolean {
            if (other !is HVACSettings) {
                return false
            }
            return frontLeftSeatControl == other.frontLeftSeatControl
                    && frontRightSeatControl == other.frontRightSeatControl
                    && rearLeftSeatControl == other.rearLeftSeatControl
                    && rearRightSeatControl == other.rearRightSeatControl
                    && steeringHeaterControl == other.steeringHeaterControl
                    && frontDefrostMode == other.frontDefrostMode
                    && rearDefrostMode == other.rearDefrostMode
        }

        /**
         * Kept consistent with equals: only the seven items are hashed. A null item contributes 0
         * through Kotlin's nullable hashCode.
         */
        override fun hashCode(): Int {
            var result = frontLeftSeatControl.hashCode()
            result = 31 * result + frontRightSeatControl.hashCode()
            result = 31 * result + rearLeftSeatControl.hashCode()
            result = 31 * result + rearRightSeatControl.hashCode()
            result = 31 * result + steeringHeaterControl.hashCode()
            result = 31 * result + frontDefrostMode.hashCode()
            result = 31 * result + rearDefrostMode.hashCode()
            return result
        }

        /**
         * Builds a new request on every call. An item's status is copied only when the item exists
         * and isAvailable is true; otherwise the field stays null. The smart casts after each ?.
         * check work because the items are read-only properties.
         */
        fun mappingToHVACSettingRequest(): ClimateProperty.HVACClimateSettings {
            return ClimateProperty.HVACClimateSettings().apply {
                this.frontLeftSeatControl = if (this@HVACSettings.frontLeftSeatControl?.isAvailable == true) {
                    this@HVACSettings.frontLeftSeatControl.status
                } else null

                this.frontRightSeatControl = if (this@HVACSettings.frontRightSeatControl?.isAvailable == true) {
                    this@HVACSettings.frontRightSeatControl.status
                } else null

                this.rearLeftSeatControl = if (this@HVACSettings.rearLeftSeatControl?.isAvailable == true) {
                    this@HVACSettings.rearLeftSeatControl.status
                } else null

                this.rearRightSeatControl = if (this@HVACSettings.rearRightSeatControl?.isAvailable == true) {
                    this@HVACSettings.rearRightSeatControl.status
                } else null

                this.steeringHeaterControl = if (this@HVACSettings.steeringHeaterControl?.isAvailable == true) {
                    this@HVACSettings.steeringHeaterControl.status
                } else null

                this.frontDefrostMode = if (this@HVACSettings.frontDefrostMode?.isAvailable == true) {
                    this@HVACSettings.frontDefrostMode.status
                } else null

                this.rearDefrostMode = if (this@HVACSettings.rearDefrostMode?.isAvailable == true) {
                    this@HVACSettings.rearDefrostMode.status
                } else null

                // These four values are copied as they are, nulls included, whatever the items'
                // availability.
                this.functionRequest = this@HVACSettings.functionRequest
                this.fanMode = this@HVACSettings.fanMode
                this.checkNumber = this@HVACSettings.checkNumber
                this.operationTime = this@HVACSettings.operationTime
            }
        }

        /**
         * Written by hand, and functionRequest is not included, while fan mode, check number and
         * operation time are shown.
         */
        override fun toString(): String {
            return "HVACSettings(frontLeftSeatControl=$frontLeftSeatControl, frontRightSeatControl=$frontRightSeatControl, rearLeftSeatControl=$rearLeftSeatControl, rearRightSeatControl=$rearRightSeatControl, steeringHeaterControl=$steeringHeaterControl, frontDefrostMode=$frontDefrostMode, rearDefrostMode=$rearDefrostMode, fanMode=$fanMode, checkNumber=$checkNumber, operationTime=$operationTime)"
        }

        companion object {

            /**
             * A null vehicle, or a missing config, still produces all seven items, but each one is
             * unavailable. Each item starts at its option's default status.
             */
            fun defaultHVACSettings(vehicle : Vehicle?): HVACSettings {

                val roConfig = vehicle?.getVehicleConfig()?.roConfig

                // Elvis binds tighter than !=, so each flag reads (status ?: NotAvailable) !=
                // NotAvailable. The flag is true only when the config gives a status other than
                // NotAvailable. Fan mode, check number and operation time keep their null
                // defaults.
                return HVACSettings(
                    HVACSettingItemConfig(
                        HVACOption.FRONT_LEFT_SEAT_CONTROL.toDefaultStatus(),
                        roConfig?.frontLeftSeatControl?.status ?: ROStatusType.NotAvailable != ROStatusType.NotAvailable,
                        HVACOption.FRONT_LEFT_SEAT_CONTROL),
                    HVACSettingItemConfig(
                        HVACOption.FRONT_RIGHT_SEAT_CONTROL.toDefaultStatus(),
                        roConfig?.frontRightSeatControl?.status ?: ROStatusType.NotAvailable != ROStatusType.NotAvailable,
                        HVACOption.FRONT_RIGHT_SEAT_CONTROL),
                    HVACSettingItemConfig(
                        HVACOption.REAR_LEFT_SEAT_CONTROL.toDefaultStatus(),
                        roConfig?.rearLeftSeatControl?.status ?: ROStatusType.NotAvailable != ROStatusType.NotAvailable,
                        HVACOption.REAR_LEFT_SEAT_CONTROL),
                    HVACSettingItemConfig(
                        HVACOption.REAR_RIGHT_SEAT_CONTROL.toDefaultStatus(),
                        roConfig?.rearRightSeatControl?.status ?: ROStatusType.NotAvailable != ROStatusType.NotAvailable,
                        HVACOption.REAR_RIGHT_SEAT_CONTROL),
                    HVACSettingItemConfig(
                        HVACOption.STEERING_HEATER_CONTROL.toDefaultStatus(),
                        roConfig?.steeringHeaterControl?.status ?: ROStatusType.NotAvailable != ROStatusType.NotAvailable,
                        HVACOption.STEERING_HEATER_CONTROL),
                    HVACSettingItemConfig(
                            HVACOption.FRONT_DEFROST_MODE.toDefaultStatus(),
                            roConfig?.frontDefrostMode?.status ?: ROStatusType.NotAvailable != ROStatusType.NotAvailable,
                            HVACOption.FRONT_DEFROST_MODE),
                    HVACSettingItemConfig(
                            HVACOption.REAR_DEFROST_MODE.toDefaultStatus(),
                            roConfig?.rearDefrostMode?.status ?: ROStatusType.NotAvailable != ROStatusType.NotAvailable,
                            HVACOption.REAR_DEFROST_MODE)
                )
            }

            /**
             * Leaves all seven items null and sets fan mode to VENT_FEET, check number to 75 and
             * operation time to 10. functionRequest stays null, so the request this produces has
             * every item field null.
             */
            fun rxDefaultHVACSettings(): HVACSettings {
             return HVACSettings(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                FanMode.VENT_FEET,
                75,
                10
            )
            }
        }
     }

    /**
     * climateStatus takes one of these two states.
     */
    enum class Status {
        STOPPED, STARTED
    }
}
