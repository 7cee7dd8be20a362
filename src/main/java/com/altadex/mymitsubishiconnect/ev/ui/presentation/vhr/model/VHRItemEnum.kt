/*
 * Catalogs the vehicle-health items as constants keyed by a string, and resolves each one's
 * display name, icon and tint from Android resources. fromString turns an incoming key into a
 * constant, matching case-insensitively and giving null for unknown keys. Icon and name lookups
 * cover only some constants and answer -1 for the rest, so callers must check for that before
 * using the id. tintColor, by contrast, lists every constant, so adding one breaks compilation
 * until it gets a tint branch.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.altadex.mymitsubishiconnect.R

/**
 * Keys must stay distinct even ignoring case, since fromString returns the first constant whose
 * key matches. Numbered keys such as doorStatus0 to doorStatus5 or lightStatus9 belong to single
 * doors, lights and windows, while the bare doorStatus, lightStatus and windowStatus have their
 * own constants.
 */
enum class VHRItemEnum(val key: String) {
    ODOMETER("odo"),
    FUEL_LEVEL("fuelLevel"),
    TOTAL_RANGE("totalRange"),
    EV_RANGE("cruisingRangeSecond"),
    NEXT_SERVICE("servcRemWarn"),
    INTERIOR_TEMP("intTemp"),
    TIRE_STATUS("tireStatus"),
    TIRE_PRESSURE("tirePressure"),
    ENGINE_OIL("engineOilWarn"),
    BRAKE_FLUID("breakWarn"),
    WASHER("washerWarn"),
    WATER_SEPARATOR("waterSepWarn"),
    DPF_ALT("dpfAltWarn"),
    DPF_RSK("dpfRskWarn"),
    KOS_BATTERY("battWarn"),
    UCREA_SCR("ureaScrWarn"),
    AIR_BAG("airbagStatus"),
    ENGINE_FAIL_LAMP("milStatus"),
    ABS("absStatus"),
    IGNITION_STATUS("igst"),
    DOORS_LOCK_STATUS("lockStatus"),
    HEADLIGHTS("lightStatus0"),
    HEADLIGHTS_STATUS("lightStatus"),
    SMALL_LIGHTS("lightStatus1"),
    HAZARD_LIGHTS("lightStatus9"),
    DOOR_FRONT_LEFT("doorStatus0"),
    DOOR_FRONT_RIGHT("doorStatus2"),
    DOOR_REAR_LEFT("doorStatus3"),
    DOOR_REAR_RIGHT("doorStatus4"),
    DOOR_HOOD("doorStatus1"),
    DOOR_TRUNK("doorStatus5"),
    DOOR_STATUS("doorStatus"),
    DOOR_HOOD_TRUNK("hoodTrunk"),
    SPEED("spd"),
    WINDOW_STATUS("windowStatus"),
    WINDOW_FRONT_LEFT("windowStatus0"),
    WINDOW_FRONT_RIGHT("windowStatus1"),
    WINDOW_REAR_LEFT("windowStatus2"),
    WINDOW_REAR_RIGHT("windowStatus3"),
    VEHICLE_HEALTH("vehicleHealth"),
    EPB_STATUS("epbStatus"),
    ASC_STATUS("ascStatus"),
    EPS_STATUS("epsStatus"),
    DRIVING_SCORE("drivingScore"),
    FUEL_ECONOMY_SCORE("fuelEconomyScore"),
    RX_NEXT_SERVICE("nextService"),
    VEHICLE_DTC("dtcStatus");

    @StringRes
    private fun getValueStringRes(value: String): Int {
        return 0
    }

    @StringRes
    private fun getDisplayNameStringRes(): Int {
        // Constants without a branch here, such as TIRE_PRESSURE, the windows or the aggregate
        // statuses, fall through to -1, which is not a valid string resource id.
        return when (this) {
            ODOMETER -> R.string.av_c_ev_vhr_odometer
            FUEL_LEVEL -> R.string.av_c_ev_vhr_fuel
            TOTAL_RANGE -> R.string.av_c_ev_vhr_total_range
            EV_RANGE -> R.string.av_c_bd_new_ev_range
            NEXT_SERVICE -> R.string.av_c_ev_vhr_next_service
            INTERIOR_TEMP -> R.string.av_c_ev_vhr_interior_temp
            TIRE_STATUS -> R.string.av_c_ev_vhr_tire
            ENGINE_OIL -> R.string.av_c_ev_vhr_engine_oil
            BRAKE_FLUID -> R.string.av_c_ev_vhr_brake_fluid
            WASHER -> R.string.av_c_ev_vhr_washer
            WATER_SEPARATOR -> R.string.av_c_ev_vhr_water_separator
            DPF_ALT -> R.string.av_c_ev_vhr_dpf_alt
            DPF_RSK -> R.string.av_c_ev_vhr_regen_warning
            KOS_BATTERY -> R.string.av_c_ev_vhr_12v_battery
            UCREA_SCR -> R.string.av_c_ev_vhr_urea
            IGNITION_STATUS -> R.string.av_c_ev_vhr_accessory
            HEADLIGHTS -> R.string.lights
            SMALL_LIGHTS -> R.string.av_c_vhr_perimeter_lighting
            HAZARD_LIGHTS -> R.string.av_c_ev_vhr_hazard_lamps
            DOOR_FRONT_LEFT -> R.string.av_c_vhr_front_left
            DOOR_FRONT_RIGHT -> R.string.av_c_vhr_front_right
            DOOR_REAR_LEFT -> R.string.av_c_vhr_rear_left
            DOOR_REAR_RIGHT -> R.string.av_c_vhr_rear_right
            DOOR_HOOD -> R.string.av_c_bd_vhr_hood
            DOOR_TRUNK -> R.string.av_c_bd_vhr_direction
            SPEED -> R.string.av_c_ev_vhr_speed
            else -> -1
        }
    }

    @DrawableRes
    fun getDrawableRes(): Int {
        // Several items share an icon: ODOMETER and SPEED, TOTAL_RANGE and EV_RANGE, NEXT_SERVICE
        // and INTERIOR_TEMP, and both rear doors. Anything unlisted, for example AIR_BAG or
        // WINDOW_STATUS, gets -1, so check the result before passing it to a resource lookup.
        return when (this) {
            ODOMETER, SPEED -> R.drawable.vhr_odometer
            FUEL_LEVEL -> R.drawable.vhr_fuel_level
            TOTAL_RANGE, EV_RANGE -> R.drawable.vhr_fuel_remaining
            NEXT_SERVICE, INTERIOR_TEMP -> R.drawable.vhr_odometer_2
            TIRE_STATUS -> R.drawable.vhr_tire
            ENGINE_OIL -> R.drawable.vhr_enginel_oil
            BRAKE_FLUID -> R.drawable.vhr_brake_fluid
            WASHER -> R.drawable.vhr_wiper_fluid
            WATER_SEPARATOR -> R.drawable.vhr_water_separator
            DPF_ALT -> R.drawable.vhr_dpf_alt
            DPF_RSK -> R.drawable.vhr_dpf_rck
            KOS_BATTERY -> R.drawable.vhr_12v_battery
            UCREA_SCR -> R.drawable.vhr_urea
            IGNITION_STATUS -> R.drawable.vhr_accessory
            HEADLIGHTS -> R.drawable.vhr_head_lights
            SMALL_LIGHTS -> R.drawable.vhr_small_lights
            HAZARD_LIGHTS -> R.drawable.vhr_hazard_lights
            DOOR_FRONT_LEFT -> R.drawable.vhr_door_fl
            DOOR_FRONT_RIGHT -> R.drawable.vhr_door_fr
            DOOR_REAR_LEFT, DOOR_REAR_RIGHT -> R.drawable.vhr_door_rl
            DOOR_HOOD -> R.drawable.vhr_door_hood
            DOOR_TRUNK -> R.drawable.vhr_door_trunk
            else -> -1
        }
    }

    /**
     * With state NORMAL, every constant but ODOMETER comes back light_grey and ODOMETER comes back
     * -1. Only ACTIVE selects a highlight color, and only the EPB, EPS, ASC and next-service group
     * also reads isOver90Percent.
     */
    @ColorRes
    fun tintColor(state: EColorState, hasCriticalIssue: Boolean, isOver90Percent: Boolean): Int {
        return when (this) {
            BRAKE_FLUID, TIRE_STATUS, ENGINE_OIL, DPF_RSK -> if (state == EColorState.ACTIVE) R.color.vhr_red else R.color.light_grey

            IGNITION_STATUS, HEADLIGHTS, SMALL_LIGHTS, HAZARD_LIGHTS -> if (state == EColorState.ACTIVE) R.color.vhr_green else R.color.light_grey

            DOOR_FRONT_LEFT, DOOR_FRONT_RIGHT, DOOR_REAR_LEFT, DOOR_REAR_RIGHT, DOOR_HOOD, DOOR_TRUNK -> if (state == EColorState.ACTIVE) R.color.vhr_red else R.color.light_grey

            // These items use white when ACTIVE, unlike the red used for brakes, tires, oil and
            // doors.
            WASHER, WATER_SEPARATOR, DPF_ALT, UCREA_SCR, KOS_BATTERY -> if (state == EColorState.ACTIVE) R.color.vhr_white else R.color.light_grey

            TIRE_PRESSURE, AIR_BAG, ENGINE_FAIL_LAMP, ABS, DOORS_LOCK_STATUS -> if (state == EColorState.ACTIVE) R.color.vhr_red else R.color.light_grey

            DOOR_STATUS, DOOR_HOOD_TRUNK, WINDOW_FRONT_LEFT, WINDOW_FRONT_RIGHT, WINDOW_REAR_LEFT, WINDOW_REAR_RIGHT, VEHICLE_HEALTH, WINDOW_STATUS -> if (state == EColorState.ACTIVE) R.color.vhr_red else R.color.light_grey

            HEADLIGHTS_STATUS -> if (state == EColorState.ACTIVE) R.color.vhr_green else R.color.light_grey

            // Here ACTIVE splits on isOver90Percent: EPB_STATUS with ACTIVE and true gives
            // vhr_white, with ACTIVE and false gives vhr_red, and with NORMAL gives light_grey
            // whatever the flag.
            EPB_STATUS, EPS_STATUS, ASC_STATUS, RX_NEXT_SERVICE ->
                if (state == EColorState.ACTIVE) if (isOver90Percent) R.color.vhr_white else R.color.vhr_red
                else R.color.light_grey

            NEXT_SERVICE, FUEL_LEVEL ->
                if (state == EColorState.ACTIVE) R.color.vhr_white else R.color.light_grey

            // These items never change color: they return light_grey for both states.
            TOTAL_RANGE, EV_RANGE, INTERIOR_TEMP, SPEED, DRIVING_SCORE, FUEL_ECONOMY_SCORE, VEHICLE_DTC -> R.color.light_grey

            // The odometer is not tinted.
            ODOMETER -> -1
        }
    }

    enum class EColorState { NORMAL, ACTIVE }

    companion object {
        @JvmStatic
        fun fromString(key: String): VHRItemEnum? {
            return values().find { it.key.equals(key, ignoreCase = true) }
        }
    }
}
