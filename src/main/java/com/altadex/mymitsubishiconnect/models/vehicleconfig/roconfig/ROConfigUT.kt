/*
 * Wraps the reported status of thirteen remote operations, one typed object each, including
 * lights, horn and privacy. createSupportedOperations picks the operations to offer from the
 * inherited country and, for Australia, the transmission type. Thailand and any unmatched country
 * get twelve operations. Japan and automatic Australian vehicles get ten, without lights and horn.
 * Other Australian vehicles get eight, also without remote AC and the climate schedule. The
 * wrappers are built for every vehicle, whatever the list returns.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.valrira.atsp.service.model.TransmissionType
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry

class ROConfigUT(vehicle: Vehicle) : ROConfig(vehicle) {

    override val doorLock = RODoorLock(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteDoorLock))
    override val doorUnLock = RODoorUnLock(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteDoorUnlock))
    override val lights =  ROLights(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteLights))
    override val horn =  ROHorn(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteHorn))
    override val locate =  ROLocate(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteLocate))
    /**
     * climateProperties here is a plain private function, not a Vehicle extension; it still yields
     * only CLIMATE.
     */
    override val remoteAC = RORemoteAC(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteAC), climateProperties())
    override val climateControlSchedule = ROClimateControlSchedule(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteClimateControlScheduler))
    override val speedAlert = ROSpeedAlert(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteSpeedAlert))
    override val curfew = ROCurfew(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteCurfew))
    override val engineOff =  ROEngineOff(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteEngineOff))
    override val geofence =  ROGeofence(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteGeofence))
    /**
     * Privacy status is wrapped like the others, although no branch of createSupportedOperations
     * lists RemotePrivacyMode.
     */
    override val privacy = ROPrivacy(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemotePrivacyMode))
    override val vhr =  ROVhr(vehicle.getOperationStatus(RemoteOperationConstants.OperationName.RemoteVHR))

    private fun climateProperties(): List<ROClimateProperty> {
        return listOf(ROClimateProperty.CLIMATE)
    }

    override fun createSupportedOperations(vehicle: Vehicle): List<OperationName> {
        // Each branch assigns this once and returns at once. A country with no branch of its own
        // receives the else list.
        val supportedOperations: List<OperationName>
        when(country){
            RegionAndCountry.CountryEnum.THAILAND -> {
                // Twelve operations, identical to the else list; having its own branch lets
                // Thailand's set change without affecting other countries.
                supportedOperations = listOf(
                    OperationName.RemoteLights,
                    OperationName.RemoteAC,
                    OperationName.RemoteDoorLock,
                    OperationName.RemoteDoorUnlock,
                    OperationName.RemoteHorn,
                    OperationName.RemoteClimateControlScheduler,
                    OperationName.RemoteLocate,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteVHR,
                    OperationName.RemoteEngineOff
                )
                return supportedOperations
            }
            RegionAndCountry.CountryEnum.AUSTRALIA ->{
                // Only TransmissionType.AUTO gives the ten-entry list. Any other transmissionType
                // gives eight entries, dropping remote AC and the climate-control schedule.
                supportedOperations = if(vehicle.transmissionType == TransmissionType.AUTO){
                    listOf(
                        OperationName.RemoteAC,
                        OperationName.RemoteDoorLock,
                        OperationName.RemoteDoorUnlock,
                        OperationName.RemoteClimateControlScheduler,
                        OperationName.RemoteLocate,
                        OperationName.RemoteCurfew,
                        OperationName.RemoteGeofence,
                        OperationName.RemoteSpeedAlert,
                        OperationName.RemoteVHR,
                        OperationName.RemoteEngineOff
                    )
                } else {
                    listOf(
                        OperationName.RemoteDoorLock,
                        OperationName.RemoteDoorUnlock,
                        OperationName.RemoteLocate,
                        OperationName.RemoteCurfew,
                        OperationName.RemoteGeofence,
                        OperationName.RemoteSpeedAlert,
                        OperationName.RemoteVHR,
                        OperationName.RemoteEngineOff
                    )
                }
                return supportedOperations
            }
            RegionAndCountry.CountryEnum.JAPAN ->{
                // The same ten operations as automatic Australian vehicles, without lights or
                // horn, and independent of transmission.
                supportedOperations = listOf(
                    OperationName.RemoteAC,
                    OperationName.RemoteDoorLock,
                    OperationName.RemoteDoorUnlock,
                    OperationName.RemoteClimateControlScheduler,
                    OperationName.RemoteLocate,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteVHR,
                    OperationName.RemoteEngineOff
                )
                return supportedOperations
            }

            else -> {
                // The default for every country not matched above, with lights and horn included.
                supportedOperations = listOf(
                    OperationName.RemoteLights,
                    OperationName.RemoteAC,
                    OperationName.RemoteDoorLock,
                    OperationName.RemoteDoorUnlock,
                    OperationName.RemoteHorn,
                    OperationName.RemoteClimateControlScheduler,
                    OperationName.RemoteLocate,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteVHR,
                    OperationName.RemoteEngineOff
                )
                return supportedOperations
            }
        }
    }
}
