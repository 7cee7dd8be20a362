/*
 * Vehicle extensions that answer climate and door-status questions. Both checks read the model
 * configuration and return false when the vehicle, the configuration or the list along the chain
 * is null.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.AEModelConfigurationsResponse
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.config.RemoteLockUnLockConfigurations
import com.altadex.mymitsubishiconnect.extras.extensions.getModelConfiguration

/**
 * Ignores the vehicle and always returns a list holding only CLIMATE, which ROConfigEX passes to
 * its remoteAC.
 */
fun Vehicle.getClimateProperties(): List<ROClimateProperty> {
    return listOf(ROClimateProperty.CLIMATE)
}

fun Vehicle?.hasHvacSetting(setting: String?): Boolean {
    return findHvacSetting(this, setting)
}

fun Vehicle?.hasRluDoorLockStatus(): Boolean {
    return findRluDoorLockStatus(this)
}

private fun findHvacSetting(vehicle: Vehicle?, setting: String?): Boolean {
    val response: AEModelConfigurationsResponse? = vehicle?.getModelConfiguration()
    // Matching uses ==, so a null setting returns true only if the list holds a null entry.
    return response?.config?.additionalServices?.hvacSettings?.any { it == setting } ?: false
}

private fun findRluDoorLockStatus(vehicle: Vehicle?): Boolean {
    val response: AEModelConfigurationsResponse? = vehicle?.getModelConfiguration()
    return response?.config?.additionalServices?.rlu?.any { it == RemoteLockUnLockConfigurations.DOOR_LOCK_UNLOCK_STATUS.value } ?: false
}
