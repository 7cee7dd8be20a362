/*
 * Ties each HVAC control to its string key and to the status pair it uses: seat controls use
 * HEATER_ON/HEATER_OFF, while defrost and steering heater use TURN_ON/TURN_OFF. isOn, toStatus and
 * the orDefault extension all pick the pair through the category lists in the companion.
 */
package com.valrira.atsp.service.model.property.enums

enum class HVACOption(val key: String) {
    FRONT_LEFT_SEAT_CONTROL("frontLeftSeatControl"),
    FRONT_RIGHT_SEAT_CONTROL("frontRightSeatControl"),
    REAR_LEFT_SEAT_CONTROL("rearLeftSeatControl"),
    REAR_RIGHT_SEAT_CONTROL("rearRightSeatControl"),
    STEERING_HEATER_CONTROL("steeringHeaterControl"),
    FRONT_DEFROST_MODE("frontDefrostMode"),
    REAR_DEFROST_MODE("rearDefrostMode");

    /**
     * Only the on value of the option's own pair counts, so a seat control given TURN_ON reads as
     * off.
     */
    fun isOn(status: HVACSettingStatus): Boolean {
        return when {
            allSeats.contains(this) -> {
                status == HVACSettingStatus.HEATER_ON
            }
            allDefrosts.contains(this) -> {
                status == HVACSettingStatus.TURN_ON
            }
            allSteeringHeater.contains(this) -> {
                status == HVACSettingStatus.TURN_ON
            }
            else -> false
        }
    }

    fun toDefaultStatus(): HVACSettingStatus {
        return toStatus(false)
    }

    /**
     * For example, REAR_DEFROST_MODE with true gives TURN_ON, and FRONT_LEFT_SEAT_CONTROL with
     * false gives HEATER_OFF.
     */
    fun toStatus(isOn: Boolean): HVACSettingStatus {
        return when {
            allSeats.contains(this) -> {
                if (isOn) HVACSettingStatus.HEATER_ON else HVACSettingStatus.HEATER_OFF
            }
            allDefrosts.contains(this) -> {
                if (isOn) HVACSettingStatus.TURN_ON else HVACSettingStatus.TURN_OFF
            }
            allSteeringHeater.contains(this) -> {
                if (isOn) HVACSettingStatus.TURN_ON else HVACSettingStatus.TURN_OFF
            }
            else -> HVACSettingStatus.HEATER_OFF
        }
    }

    companion object {
        /**
         * These lists split all seven options into four seats, two defrosts and one steering
         * heater, and a new option must join one to get its own status pair.
         */
        internal val allSeats = listOf(FRONT_LEFT_SEAT_CONTROL, FRONT_RIGHT_SEAT_CONTROL, REAR_LEFT_SEAT_CONTROL, REAR_RIGHT_SEAT_CONTROL)
        internal val allDefrosts = listOf(FRONT_DEFROST_MODE,REAR_DEFROST_MODE)
        internal val allSteeringHeater = listOf(STEERING_HEATER_CONTROL)

        /**
         * The result keeps declaration order, not configs order, and matching is case-sensitive;
         * ["rearDefrostMode", "x"] gives [REAR_DEFROST_MODE].
         */
        fun valuesOf(configs: List<String>): List<HVACOption> {
            return values().filter { configs.contains(it.key) }
        }
    }
}
