package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.valrira.atsp.service.extras.VehicleExtension
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry

/**
 * DG vehicle configuration for Remote Operations.
 *
 * This class extends [ROConfig] and provides specific operation configurations
 * for DG-type vehicles. The supported operations vary based on the country/region
 * and vehicle model year.
 *
 * **Supported Operations by Region:**
 * - US/Canada (before 2025): Basic operations (AC, Lock/Unlock, Lights, etc.)
 * - US/Canada (2025+): Additional smart features (Smart Route, Send Destination, etc.)
 * - Australia: Climate control, locate and alerts; seat controls and remote access from 2025
 * - Other regions : Full set of basic remote operations
 *
 * @param vehicle The vehicle instance for configuration
 * @see ROConfig
 * @see RegionAndCountry.CountryEnum
 */
class ROConfigDG(vehicle: Vehicle) : ROConfig(vehicle) {

    /**
     * Each property is built once, when the object is constructed, from this vehicle's status for
     * its operation name. Which operations are offered is decided separately, by
     * createSupportedOperations.
     */
    override val doorLock = RODoorLock(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteDoorLock))
    override val doorUnLock = RODoorUnLock(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteDoorUnlock))
    override val lights = ROLights(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteLights))
    override val horn = ROHorn(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteHorn))
    override val locate = ROLocate(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteLocate))
    /**
     * AC is the only operation that also takes a climate property list. For DG that list is always
     * just CLIMATE.
     */
    override val remoteAC = RORemoteAC(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteAC), getClimateProperties(vehicle))
    override val climateControlSchedule = ROClimateControlSchedule(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteClimateControlScheduler))
    override val speedAlert = ROSpeedAlert(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteSpeedAlert))
    override val curfew = ROCurfew(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteCurfew))
    override val engineOff = ROEngineOff(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteEngineOff))
    override val geofence = ROGeofence(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteGeofence))
    override val vhr = ROVhr(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteVHR))
    override val syraNix = ROSyraNix(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteSyraNix))
    override val sendDestination = ROSendDestination(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteSendDestination))
    override val lastMileNavigation = ROLastMileNavigation(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteLastMileNavigation))
    override val doorLockUnlockStatus = RODoorLockUnlockStatus(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.DoorLockUnlockStatus))
    override val frontLeftSeatControl = RoFrontLeftSeatControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoFrontLeftSeatControl))
    override val frontRightSeatControl = RoFrontRightSeatControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoFrontRightSeatControl))
    override val rearLeftSeatControl = RoRearLeftSeatControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoRearLeftSeatControl))
    override val rearRightSeatControl = RoRearRightSeatControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoRearRightSeatControl))
    override val steeringHeaterControl = RoSteeringHeaterControl(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoSteeringHeaterControl))
    override val frontDefrostMode = RoFrontDefrostMode(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoFrontDefrostMode))
    override val rearDefrostMode = RoRearDefrostMode(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RoRearDefrostMode))

    /**
     * Defines remote operations supported by DG vehicles based on region and model year.
     *
     * **US & Canada:**
     * - Base: AC, Door Lock/Unlock, Lights, Horn, Locate, VHR, Geofence, etc.
     * - 2025+ additions: Smart Route, Send Destination, Last Mile Navigation,
     *   Door Status, and seat/heater/defrost controls
     *
     * **Australia:**
     * - Base: AC, Locate, Speed Alert, Curfew, Engine Off, Geofence, VHR, Climate Schedule
     * - 2025+ additions: Smart Route, Send Destination, Last Mile Navigation,
     *   all seat/heater/defrost controls, Lights, Lock, Unlock, Horn and Door Status
     *
     * **Other Regions:**
     * - Full basic set: AC, Lock, Unlock, Lights, Horn, Locate, Alerts, etc.
     *
     * @param vehicle The vehicle instance for model year determination
     * @return List of supported [OperationName] values
     */
    override fun createSupportedOperations(vehicle: Vehicle): List<OperationName> {
        // Only US, Canada and Australia get model-year extras. Every other country falls to the
        // else list, whatever its model year.
        val operations = when (country) {
            RegionAndCountry.CountryEnum.UNITED_STATES, RegionAndCountry.CountryEnum.CANADA -> {
                mutableListOf(
                    OperationName.RemoteAC,
                    OperationName.RemoteDoorLock,
                    OperationName.RemoteDoorUnlock,
                    OperationName.RemoteLights,
                    OperationName.RemoteHorn,
                    OperationName.RemoteLocate,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteEngineOff,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteVHR,
                    OperationName.RemoteClimateControlScheduler
                ).apply {
                    // The threshold is inclusive: a 2025 vehicle gets the eleven extra operations
                    // (23 in total), while a 2024 vehicle keeps only the twelve base ones.
                    if (with(VehicleExtension) { vehicle.getModelYear() } >= 2025) {
                        add(OperationName.RemoteSyraNix)
                        add(OperationName.RemoteSendDestination)
                        add(OperationName.RemoteLastMileNavigation)
                        add(OperationName.DoorLockUnlockStatus)
                        add(OperationName.RoFrontLeftSeatControl)
                        add(OperationName.RoFrontRightSeatControl)
                        add(OperationName.RoRearLeftSeatControl)
                        add(OperationName.RoRearRightSeatControl)
                        add(OperationName.RoSteeringHeaterControl)
                        add(OperationName.RoFrontDefrostMode)
                        add(OperationName.RoRearDefrostMode)
                    }
                }
            }

            // Before 2025 Australia has no lock, unlock, lights or horn, so it has only eight
            // operations. From 2025 the fifteen additions give the same 23 operations as US/Canada
            // 2025+, only in a different order.
            RegionAndCountry.CountryEnum.AUSTRALIA -> {
                mutableListOf(
                    OperationName.RemoteAC,
                    OperationName.RemoteLocate,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteEngineOff,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteVHR,
                    OperationName.RemoteClimateControlScheduler
                ).apply {
                    if (with(VehicleExtension) { vehicle.getModelYear() } >= 2025) {
                        add(OperationName.RemoteSyraNix)
                        add(OperationName.RemoteSendDestination)
                        add(OperationName.RemoteLastMileNavigation)
                        add(OperationName.RoFrontLeftSeatControl)
                        add(OperationName.RoFrontRightSeatControl)
                        add(OperationName.RoRearLeftSeatControl)
                        add(OperationName.RoRearRightSeatControl)
                        add(OperationName.RoSteeringHeaterControl)
                        add(OperationName.RoFrontDefrostMode)
                        add(OperationName.RoRearDefrostMode)
                        add(OperationName.RemoteLights)
                        add(OperationName.RemoteDoorLock)
                        add(OperationName.RemoteDoorUnlock)
                        add(OperationName.RemoteHorn)
                        add(OperationName.DoorLockUnlockStatus)
                    }
                }
            }

            else -> {
                // This is the same twelve operations as the US/Canada base list, but read-only and
                // with no model-year check. A 2025 vehicle here therefore gets no seat, heater,
                // defrost, navigation or door status operations.
                listOf(
                    OperationName.RemoteAC,
                    OperationName.RemoteDoorLock,
                    OperationName.RemoteDoorUnlock,
                    OperationName.RemoteLights,
                    OperationName.RemoteHorn,
                    OperationName.RemoteLocate,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteEngineOff,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteVHR,
                    OperationName.RemoteClimateControlScheduler
                )
            }
        }
        // No list built above contains a duplicate, so the result needs no de-duplication.
        return operations
    }

    /**
     * Climate properties supported by the DG vehicle.
     *
     * @param vehicle The vehicle instance (unused for DG)
     * @return List containing [ROClimateProperty.CLIMATE]
     */
    private fun getClimateProperties(vehicle: Vehicle): List<ROClimateProperty> {
        // The vehicle argument is ignored, so every DG gets the same single property.
        return listOf(ROClimateProperty.CLIMATE)
    }
}
