/*
 * Works out which remote operations this configuration supports and holds one typed status object
 * per operation, twenty-two in all. Each object wraps the status returned by the inherited
 * getOperationStatus for the operation name of the same feature. remoteAC also receives the
 * climate property list from getClimateProperties. createSupportedOperations returns the ordered
 * list of operation names, and that list holds exactly the twenty-two names the properties use.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry

/**
 * Every property below is initialized from the constructor parameter. Each status lookup therefore
 * happens once per instance, after the ROConfig constructor has finished.
 */
class ROConfigEX(vehicle: Vehicle) : ROConfig(vehicle) {

    /**
     * Each property pairs a wrapper type with its own operation name. A new feature needs a
     * property here and a matching entry in both branches of createSupportedOperations, so that
     * the property set and the list keep naming the same operations.
     */
    override val doorLock: RODoorLock = RODoorLock(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteDoorLock))
    override val doorUnLock: RODoorUnLock = RODoorUnLock(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteDoorUnlock))
    override val locate: ROLocate = ROLocate(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteLocate))
    /**
     * This is the only wrapper here that takes a second argument: the list from the Vehicle
     * extension in ROConfigExt. That extension yields a single CLIMATE entry for any vehicle, so
     * this list never holds MAX_DEFROST or ENGINE_START, unlike the one ROConfigNS builds.
     */
    override val remoteAC: RORemoteAC = RORemoteAC(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteAC), vehicle.getClimateProperties())
    override val climateControlSchedule: ROClimateControlSchedule = ROClimateControlSchedule(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteClimateControlScheduler))
    override val speedAlert: ROSpeedAlert = ROSpeedAlert(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteSpeedAlert))
    override val curfew: ROCurfew = ROCurfew(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteCurfew))
    override val geofence: ROGeofence = ROGeofence(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteGeofence))
    override val vhr: ROVhr = ROVhr(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteVHR))
    override val engineOff: ROEngineOff = ROEngineOff(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteEngineOff))
    /**
     * From here to the end, none of these wrappers is overridden in ROConfigNS, and the same holds
     * for climateControlSchedule above.
     */
    override val doorLockUnlockStatus: RODoorLockUnlockStatus = RODoorLockUnlockStatus(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.DoorLockUnlockStatus))
    override val syraNix: ROSyraNix = ROSyraNix(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteSyraNix))
    override val sendDestination: ROSendDestination = ROSendDestination(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteSendDestination))
    override val lastMileNavigation: ROLastMileNavigation = ROLastMileNavigation(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteLastMileNavigation))
    override val photo: ROPhoto = ROPhoto(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemotePhoto))
    override val frontLeftSeatControl: RoFrontLeftSeatControl = RoFrontLeftSeatControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoFrontLeftSeatControl))
    override val frontRightSeatControl: RoFrontRightSeatControl = RoFrontRightSeatControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoFrontRightSeatControl))
    override val rearLeftSeatControl: RoRearLeftSeatControl = RoRearLeftSeatControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoRearLeftSeatControl))
    override val rearRightSeatControl: RoRearRightSeatControl = RoRearRightSeatControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoRearRightSeatControl))
    override val steeringHeaterControl: RoSteeringHeaterControl = RoSteeringHeaterControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoSteeringHeaterControl))
    override val frontDefrostMode: RoFrontDefrostMode = RoFrontDefrostMode(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoFrontDefrostMode))
    override val rearDefrostMode: RoRearDefrostMode = RoRearDefrostMode(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoRearDefrostMode))

    /**
     * Returns the ordered list of supported operation names, with the branch chosen only by the
     * inherited country value.
     */
    override fun createSupportedOperations(vehicle: Vehicle): List<RemoteOperationConstants.OperationName> {
        // Both branches return the same twenty-two names in the same order, so the country changes
        // nothing in the result. A Japan-only difference belongs in the first branch, and one for
        // every other country belongs in the else branch.
        return when (country) {
            // The order mirrors the property declarations above: the ten names from RemoteDoorLock
            // to RemoteEngineOff, then the five from DoorLockUnlockStatus to RemotePhoto, then the
            // seven seat, steering and defrost controls.
            RegionAndCountry.CountryEnum.JAPAN -> listOf(
                RemoteOperationConstants.OperationName.RemoteDoorLock,
                RemoteOperationConstants.OperationName.RemoteDoorUnlock,
                RemoteOperationConstants.OperationName.RemoteLocate,
                RemoteOperationConstants.OperationName.RemoteAC,
                RemoteOperationConstants.OperationName.RemoteClimateControlScheduler,
                RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                RemoteOperationConstants.OperationName.RemoteCurfew,
                RemoteOperationConstants.OperationName.RemoteGeofence,
                RemoteOperationConstants.OperationName.RemoteVHR,
                RemoteOperationConstants.OperationName.RemoteEngineOff,
                RemoteOperationConstants.OperationName.DoorLockUnlockStatus,
                RemoteOperationConstants.OperationName.RemoteSyraNix,
                RemoteOperationConstants.OperationName.RemoteSendDestination,
                RemoteOperationConstants.OperationName.RemoteLastMileNavigation,
                RemoteOperationConstants.OperationName.RemotePhoto,
                RemoteOperationConstants.OperationName.RoFrontLeftSeatControl,
                RemoteOperationConstants.OperationName.RoFrontRightSeatControl,
                RemoteOperationConstants.OperationName.RoRearLeftSeatControl,
                RemoteOperationConstants.OperationName.RoRearRightSeatControl,
                RemoteOperationConstants.OperationName.RoSteeringHeaterControl,
                RemoteOperationConstants.OperationName.RoFrontDefrostMode,
                RemoteOperationConstants.OperationName.RoRearDefrostMode,
            )

            else -> listOf(
                RemoteOperationConstants.OperationName.RemoteDoorLock,
                RemoteOperationConstants.OperationName.RemoteDoorUnlock,
                RemoteOperationConstants.OperationName.RemoteLocate,
                RemoteOperationConstants.OperationName.RemoteAC,
                RemoteOperationConstants.OperationName.RemoteClimateControlScheduler,
                RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                RemoteOperationConstants.OperationName.RemoteCurfew,
                RemoteOperationConstants.OperationName.RemoteGeofence,
                RemoteOperationConstants.OperationName.RemoteVHR,
                RemoteOperationConstants.OperationName.RemoteEngineOff,

                RemoteOperationConstants.OperationName.DoorLockUnlockStatus,
                RemoteOperationConstants.OperationName.RemoteSyraNix,
                RemoteOperationConstants.OperationName.RemoteSendDestination,
                RemoteOperationConstants.OperationName.RemoteLastMileNavigation,
                RemoteOperationConstants.OperationName.RemotePhoto,

                RemoteOperationConstants.OperationName.RoFrontLeftSeatControl,
                RemoteOperationConstants.OperationName.RoFrontRightSeatControl,
                RemoteOperationConstants.OperationName.RoRearLeftSeatControl,
                RemoteOperationConstants.OperationName.RoRearRightSeatControl,
                RemoteOperationConstants.OperationName.RoSteeringHeaterControl,
                RemoteOperationConstants.OperationName.RoFrontDefrostMode,
                RemoteOperationConstants.OperationName.RoRearDefrostMode,
            )
        }
    }
}
