/*
 * Wraps the reported status of thirteen remote operations, one typed object each, including
 * lights, horn and a separate door lock/unlock status. createSupportedOperations returns the
 * operations to offer, based on the inherited country. Every wrapper is built from the
 * constructor's vehicle whatever the country. Both country branches now yield the same thirteen
 * operations in the same order, so the split only changes behaviour once one list is edited.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry

class ROConfigRX(vehicle: Vehicle) : ROConfig(vehicle) {

    override val doorLock = RODoorLock(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteDoorLock))
    override val doorUnLock = RODoorUnLock(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteDoorUnlock))
    override val lights =  ROLights(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteLights))
    override val horn =  ROHorn(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteHorn))
    override val locate =  ROLocate(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteLocate))
    /**
     * Remote AC also receives the climate properties, which here are only CLIMATE.
     */
    override val remoteAC = RORemoteAC(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteAC), vehicle.climateProperties())
    override val climateControlSchedule = ROClimateControlSchedule(vehicle.getOperationStatus(OperationName.RemoteClimateControlScheduler))
    override val speedAlert = ROSpeedAlert(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteSpeedAlert))
    override val curfew = ROCurfew(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteCurfew))
    override val geofence =  ROGeofence(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteGeofence))
    override val vhr =  ROVhr(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteVHR))
    override val engineOff =  ROEngineOff(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteEngineOff))
    /**
     * The door lock/unlock status has its own operation name, distinct from the lock and unlock
     * commands above, and its own entry in both lists.
     */
    override val doorLockUnlockStatus = RODoorLockUnlockStatus(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.DoorLockUnlockStatus))
    /**
     * Ignores its Vehicle receiver, so every vehicle gets the same single-item list.
     */
    private fun Vehicle.climateProperties(): List<ROClimateProperty> {
        return listOf(ROClimateProperty.CLIMATE)
    }

    override fun createSupportedOperations(vehicle: Vehicle): List<OperationName> {
        // Declared without a value; Kotlin's definite-assignment rule makes each branch assign it
        // exactly once.
        val supportedOperations: List<OperationName>

        when (country) {
            // Indonesia, Vietnam and the Philippines share one list and return early; every other
            // country value falls to the else branch.
            RegionAndCountry.CountryEnum.INDONESIA,
            RegionAndCountry.CountryEnum.VIETNAM,
            RegionAndCountry.CountryEnum.PHILIPPINES -> {
                supportedOperations = listOf(
                    RemoteOperationConstants.OperationName.RemoteAC,
                    RemoteOperationConstants.OperationName.RemoteDoorLock,
                    RemoteOperationConstants.OperationName.RemoteDoorUnlock,
                    RemoteOperationConstants.OperationName.RemoteLights,
                    RemoteOperationConstants.OperationName.RemoteHorn,
                    RemoteOperationConstants.OperationName.RemoteLocate,
                    RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                    RemoteOperationConstants.OperationName.RemoteCurfew,
                    RemoteOperationConstants.OperationName.RemoteGeofence,
                    RemoteOperationConstants.OperationName.RemoteVHR,
                    RemoteOperationConstants.OperationName.RemoteClimateControlScheduler,
                    RemoteOperationConstants.OperationName.RemoteEngineOff,
                    RemoteOperationConstants.OperationName.DoorLockUnlockStatus,

                )
                return supportedOperations
            }

            else -> {
                // A separate copy: editing the list above leaves this one unchanged, and the
                // reverse.
                supportedOperations = listOf(
                    RemoteOperationConstants.OperationName.RemoteAC,
                    RemoteOperationConstants.OperationName.RemoteDoorLock,
                    RemoteOperationConstants.OperationName.RemoteDoorUnlock,
                    RemoteOperationConstants.OperationName.RemoteLights,
                    RemoteOperationConstants.OperationName.RemoteHorn,
                    RemoteOperationConstants.OperationName.RemoteLocate,
                    RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                    RemoteOperationConstants.OperationName.RemoteCurfew,
                    RemoteOperationConstants.OperationName.RemoteGeofence,
                    RemoteOperationConstants.OperationName.RemoteVHR,
                    RemoteOperationConstants.OperationName.RemoteClimateControlScheduler,
                    RemoteOperationConstants.OperationName.RemoteEngineOff,
                    RemoteOperationConstants.OperationName.DoorLockUnlockStatus,
                )
            }

        }
        // Reached only from the else branch, since the first branch has already returned.
        return supportedOperations
    }
}
