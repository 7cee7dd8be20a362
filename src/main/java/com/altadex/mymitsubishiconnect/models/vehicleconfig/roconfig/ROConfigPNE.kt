/*
 * Wraps, in typed objects, the status the vehicle reports for each remote operation, and decides
 * which operations to offer. The decision rests on the inherited country and, for Japan, the
 * vehicle's model year. Every wrapper below is built from the constructor's vehicle whatever the
 * list contains, so a wrapper can exist for an operation the list leaves out.
 * createSupportedOperations reads only country and its vehicle argument, never these fields.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry

class ROConfigPNE(vehicle: Vehicle) : ROConfig(vehicle) {

    override val doorLock = RODoorLock(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteDoorLock))
    override val doorUnLock = RODoorUnLock(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteDoorUnlock))
    override val locate =  ROLocate(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteLocate))
    /**
     * Remote AC is the only wrapper that takes extra input: the climate properties from
     * climateProperties below.
     */
    override val remoteAC = RORemoteAC(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteAC), vehicle.climateProperties())
    override val speedAlert = ROSpeedAlert(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteSpeedAlert))
    override val curfew = ROCurfew(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteCurfew))
    override val engineOff =  ROEngineOff(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteEngineOff))
    override val geofence =  ROGeofence(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteGeofence))
    override val vhr =  ROVhr(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteVHR))
    override val chargingControl =  ROChargingControl(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteChargingControl))
    override val climateControlSchedule = ROClimateControlSchedule(vehicle.getOperationStatus(OperationName.RemoteClimateControlScheduler))

    /**
     * Ignores its Vehicle receiver and always returns the single item CLIMATE, so adding a
     * property here changes remote AC for every vehicle using this config.
     */
    private fun Vehicle.climateProperties(): List<ROClimateProperty> {
        return listOf(ROClimateProperty.CLIMATE)
    }

    override fun createSupportedOperations(vehicle: Vehicle): List<OperationName> {
        return when(country){
            RegionAndCountry.CountryEnum.JAPAN -> {
                // Mutable so the model-year check can append; every other country gets an
                // immutable list of the same nine operations.
                val supportedOperations: MutableList<OperationName> = mutableListOf(
                    RemoteOperationConstants.OperationName.RemoteLocate,
                    RemoteOperationConstants.OperationName.RemoteAC,
                    RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                    RemoteOperationConstants.OperationName.RemoteCurfew,
                    RemoteOperationConstants.OperationName.RemoteEngineOff,
                    RemoteOperationConstants.OperationName.RemoteGeofence,
                    RemoteOperationConstants.OperationName.RemoteVHR,
                    RemoteOperationConstants.OperationName.RemoteChargingControl,
                    RemoteOperationConstants.OperationName.RemoteClimateControlScheduler
                )
                // Door lock and unlock are offered from model year 2025 on
                if (!vehicle.modelYear().isNullOrEmpty() && vehicle.modelYear().toInt() >= 2025) {
                    // Trace: model year "2025" gives 11 operations, with lock and unlock last;
                    // "2024", null or an empty year keep the nine.
                    supportedOperations.add(RemoteOperationConstants.OperationName.RemoteDoorLock)
                    supportedOperations.add(RemoteOperationConstants.OperationName.RemoteDoorUnlock)
                }
                // Leaves the function directly, so this branch never yields a value to the
                // enclosing when.
                return supportedOperations
            }
            else -> listOf(
                RemoteOperationConstants.OperationName.RemoteLocate,
                RemoteOperationConstants.OperationName.RemoteAC,
                RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                RemoteOperationConstants.OperationName.RemoteCurfew,
                RemoteOperationConstants.OperationName.RemoteEngineOff,
                RemoteOperationConstants.OperationName.RemoteGeofence,
                RemoteOperationConstants.OperationName.RemoteVHR,
                RemoteOperationConstants.OperationName.RemoteChargingControl,
                RemoteOperationConstants.OperationName.RemoteClimateControlScheduler
            )
            }
    }
}
