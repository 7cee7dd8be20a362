/*
 * Reads vehicle health and climate data out of loosely typed property objects. Health lookups scan
 * a list of VehicleProperty for VehicleHealthProperty entries by key. The driving-score and
 * next-service helpers dig into nested lists of maps, using safe casts so that a missing or
 * wrongly typed entry yields an empty string, false or an empty list. Range and cruising flags are
 * kept as strings in statusMap, so each getter and setter must use the same key. toHvacSettings
 * merges the climate settings with the vehicle's remote-operation config to mark each control
 * available or not.
 */
@file:JvmName("VehiclePropertyExtKt")

package com.altadex.mymitsubishiconnect.extras.extensions

import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.property.VehicleProperty
import com.valrira.atsp.service.model.property.enums.HVACOption
import com.valrira.atsp.service.model.property.enums.orDefault
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

// Health item keys whose warning state is reported by hasWarningHealthItem
private val healthItemKeys: List<String> = listOf(VHRItemEnum.ENGINE_FAIL_LAMP.key, VHRItemEnum.ENGINE_OIL.key, VHRItemEnum.BRAKE_FLUID.key, VHRItemEnum.AIR_BAG.key, VHRItemEnum.ABS.key, VHRItemEnum.TIRE_PRESSURE.key, VHRItemEnum.FUEL_LEVEL.key, VHRItemEnum.NEXT_SERVICE.key, VHRItemEnum.WASHER.key, VHRItemEnum.WATER_SEPARATOR.key, VHRItemEnum.DPF_ALT.key, VHRItemEnum.DPF_RSK.key, VHRItemEnum.KOS_BATTERY.key,
    VHRItemEnum.UCREA_SCR.key, VHRItemEnum.TIRE_STATUS.key, VHRItemEnum.ASC_STATUS.key, VHRItemEnum.EPB_STATUS.key, VHRItemEnum.EPS_STATUS.key, VHRItemEnum.RX_NEXT_SERVICE.key)

/**
 * Compares key ignoring case, whereas the driving-score helpers compare mKey exactly with ==;
 * returns the first match or null.
 */
fun List<VehicleProperty>.findHealthPropertyByKey(key: String): VehicleHealthProperty? {
    return (find { it is VehicleHealthProperty && it.key.equals(key, ignoreCase = true) } as? VehicleHealthProperty)
}

fun List<VehicleProperty>.hasDrivingScore(): Boolean {
    return any {
        it is VehicleHealthProperty && it.mKey == VHRItemEnum.DRIVING_SCORE.key
    }
}

/**
 * Both conditions must hold: a warning on an item outside healthItemKeys, such as the driving
 * score, gives false, as does an empty list.
 */
fun List<VehicleHealthProperty>.hasWarningHealthItem(): Boolean {
    return any {
        it.isWarning && healthItemKeys.contains(it.mKey)
    }
}

// Each driving score entry is a single-key map whose value holds "value" and "name"
fun List<VehicleProperty>.parseDrivingScore(vehicle: Vehicle): List<VehicleHealthProperty> {
    // Only the first driving-score entry is read; without one the result is an empty list.
    val itemDrivingScore = find { it is VehicleHealthProperty && it.mKey == VHRItemEnum.DRIVING_SCORE.key } ?: return emptyList()
    val result = mutableListOf<VehicleHealthProperty>()
    (itemDrivingScore as VehicleHealthProperty).drivingScore.forEach { map ->
        if (map.isNotEmpty()) {
            // Only the first entry of each map is used, so extra keys are ignored. For example,
            // {"brake": {"value": "80", "name": "Braking"}} becomes a property keyed "brake" with
            // value "80" and name "Braking". A value that is not a map is skipped, and a
            // non-string value or name becomes null.
            val key = map.keys.first()
            val value = map.values.first()
            (value as? Map<String, Any>)?.let { valueMap ->
                val healthProperty = VehicleHealthProperty(vehicle, key)
                healthProperty.mValue = valueMap["value"] as? String
                healthProperty.mName = valueMap["name"] as? String
                result.add(healthProperty)
            }
        }
    }
    return result
}

/**
 * A missing entry yields an empty string.
 */
fun VehicleHealthProperty.getAvailRangeValue(): String = (statusMap["avail_range_value_key"] as String?) ?: ""

fun VehicleHealthProperty.setAvailRangeValue(avaiRangeValue: String) {
    // Writes under the same key that getAvailRangeValue reads.
    statusMap.put("avail_range_value_key", avaiRangeValue)
}

fun VehicleHealthProperty.getNextServiceMonths(): String {
    if (nextService.isEmpty()) {
        return ""
    }
    // Takes the first nextService map that contains serviceReminderMonths, then the first
    // map-typed value in it, which is not necessarily the one under that key, and reads its
    // "value". For example, [{"serviceReminderMonths": {"value": "3"}}] gives "3". A miss at any
    // step gives "".
    return ((nextService.find { it.containsKey("serviceReminderMonths") }?.values?.firstOrNull { it is Map<*, *> } as? Map<String, Any>)?.get("value") as? String ?: "")
}

fun VehicleHealthProperty.getNextServiceDistance(): String {
    if (nextService.isEmpty()) {
        return ""
    }
    // Same lookup as getNextServiceMonths, keyed on serviceReminderDistance.
    return ((nextService.find { it.containsKey("serviceReminderDistance") }?.values?.firstOrNull { it is Map<*, *> } as? Map<String, Any>)?.get("value") as? String ?: "")
}

fun VehicleHealthProperty.getNextServiceWarning(): String {
    if (nextService.isEmpty()) {
        return ""
    }
    // Same lookup, keyed on serviceReminderWarning, returning the text "value".
    return ((nextService.find { it.containsKey("serviceReminderWarning") }?.values?.firstOrNull { it is Map<*, *> } as? Map<String, Any>)?.get("value") as? String ?: "")
}

fun VehicleHealthProperty.isNextServiceWarning(): Boolean {
    if (nextService.isEmpty()) {
        return false
    }
    // Reads the "warning" entry instead of "value". The safe cast means a stored string such as
    // "true" gives false, not true.
    return ((nextService.find { it.containsKey("serviceReminderWarning") }?.values?.firstOrNull { it is Map<*, *> } as? Map<String, Any>)?.get("warning") as? Boolean ?: false)
}

/**
 * Stored as a string; String.toBoolean makes a missing entry false and gives true only for "true"
 * in any letter case.
 */
var VehicleHealthProperty.isRxCruisingRange: Boolean
    get() = (statusMap["rx_cruising_range"] as String?).toBoolean()
    set(value) {
        statusMap["rx_cruising_range"] = value.toString()
    }

fun ClimateProperty.HVACClimateSettings.toHvacSettings(vehicle: Vehicle?): EvClimateModel.HVACSettings {
    // roConfig is null when the vehicle or its config is absent, and every control is then
    // reported unavailable.
    val roConfig = vehicle?.getVehicleConfig()?.roConfig
    // A control is available unless its config status is NotAvailable; a missing status counts as
    // NotAvailable.
    return EvClimateModel.HVACSettings(
        frontLeftSeatControl = EvClimateModel.HVACSettingItemConfig(
            status = this.frontLeftSeatControl.orDefault(HVACOption.FRONT_LEFT_SEAT_CONTROL),
            isAvailable = (roConfig?.frontLeftSeatControl?.status ?: ROStatusType.NotAvailable) != ROStatusType.NotAvailable,
            configKey = HVACOption.FRONT_LEFT_SEAT_CONTROL
        ),
        frontRightSeatControl = EvClimateModel.HVACSettingItemConfig(
            status = this.frontRightSeatControl.orDefault(HVACOption.FRONT_RIGHT_SEAT_CONTROL),
            isAvailable = (roConfig?.frontRightSeatControl?.status ?: ROStatusType.NotAvailable) != ROStatusType.NotAvailable,
            configKey = HVACOption.FRONT_RIGHT_SEAT_CONTROL
        ),
        rearLeftSeatControl = EvClimateModel.HVACSettingItemConfig(
            status = this.rearLeftSeatControl.orDefault(HVACOption.REAR_LEFT_SEAT_CONTROL),
            isAvailable = (roConfig?.rearLeftSeatControl?.status ?: ROStatusType.NotAvailable) != ROStatusType.NotAvailable,
            configKey = HVACOption.REAR_LEFT_SEAT_CONTROL
        ),
        rearRightSeatControl = EvClimateModel.HVACSettingItemConfig(
            status = this.rearRightSeatControl.orDefault(HVACOption.REAR_RIGHT_SEAT_CONTROL),
            isAvailable = (roConfig?.rearRightSeatControl?.status ?: ROStatusType.NotAvailable) != ROStatusType.NotAvailable,
            configKey = HVACOption.REAR_RIGHT_SEAT_CONTROL
        ),
        steeringHeaterControl = EvClimateModel.HVACSettingItemConfig(
            status = this.steeringHeaterControl.orDefault(HVACOption.STEERING_HEATER_CONTROL),
            isAvailable = (roConfig?.steeringHeaterControl?.status ?: ROStatusType.NotAvailable) != ROStatusType.NotAvailable,
            configKey = HVACOption.STEERING_HEATER_CONTROL
        ),
        frontDefrostMode = EvClimateModel.HVACSettingItemConfig(
            status = frontDefrostMode.orDefault(HVACOption.FRONT_DEFROST_MODE),
            isAvailable = (roConfig?.frontDefrostMode?.status ?: ROStatusType.NotAvailable) != ROStatusType.NotAvailable,
            configKey = HVACOption.FRONT_DEFROST_MODE
        ),
        rearDefrostMode = EvClimateModel.HVACSettingItemConfig(
            status = rearDefrostMode.orDefault(HVACOption.REAR_DEFROST_MODE),
            isAvailable = (roConfig?.rearDefrostMode?.status ?: ROStatusType.NotAvailable) != ROStatusType.NotAvailable,
            configKey = HVACOption.REAR_DEFROST_MODE
        ),
        fanMode = fanMode,
        checkNumber = checkNumber,
        operationTime = operationTime
    ).apply {
        // Set after construction, inside apply; the labelled this is needed because a bare this
        // there refers to the new HVACSettings.
        functionRequest = this@toHvacSettings.functionRequest
    }
}
