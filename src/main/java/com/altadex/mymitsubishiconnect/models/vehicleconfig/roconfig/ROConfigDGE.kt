package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.valrira.atsp.service.extras.VehicleExtension
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt

/**
 * DGE vehicle configuration for Remote Operations.
 *
 * This class extends [ROConfig] and provides specific operation configurations
 * for DGE-type vehicles. The supported operations include standard remote
 * operations plus charging features.
 *
 * **Supported Operations by Region:**
 * - EU: Full operations, with navigation and charging extras from 2025
 * - US/Canada: Operations with charging features (2026+ for advanced features)
 * - Japan: No door lock/unlock for 2022 models
 * - Australia: Basic set, with remote access and charging extras from 2025
 *
 * **Charging Features:**
 * - Charging Control
 * - Charging Schedule
 * - Charging POI
 * - Charging History
 *
 * **Climate Properties:**
 * - DGE vehicles use [ROClimateProperty.CLIMATE]
 *
 * @param vehicle The vehicle instance for configuration
 * @see ROConfig
 * @see RegionAndCountry.CountryEnum
 */
class ROConfigDGE(vehicle: Vehicle) : ROConfig(vehicle) {

    /**
     * Each property is built once, when the object is constructed, from this vehicle's status for
     * its operation name. No supported list below ever names the seat, steering heater or defrost
     * operations, and this class overrides none of those members.
     */
    override val doorLock = RODoorLock(
        getOperationStatus(
            vehicle,
            OperationName.RemoteDoorLock
        )
    )
    override val doorUnLock = RODoorUnLock(
        getOperationStatus(
            vehicle,
            OperationName.RemoteDoorUnlock
        )
    )
    override val lights = ROLights(
        getOperationStatus(
            vehicle,
            OperationName.RemoteLights
        )
    )
    override val horn = ROHorn(
        getOperationStatus(
            vehicle,
            OperationName.RemoteHorn
        )
    )
    override val locate = ROLocate(
        getOperationStatus(
            vehicle,
            OperationName.RemoteLocate
        )
    )
    /**
     * AC is the only operation that also takes a climate property list. For DGE that list is
     * always just CLIMATE.
     */
    override val remoteAC = RORemoteAC(
        getOperationStatus(
            vehicle,
            OperationName.RemoteAC
        ),
        getClimateProperties(vehicle)
    )
    override val speedAlert = ROSpeedAlert(
        getOperationStatus(
            vehicle,
            OperationName.RemoteSpeedAlert
        )
    )
    override val curfew = ROCurfew(
        getOperationStatus(
            vehicle,
            OperationName.RemoteCurfew
        )
    )
    override val engineOff = ROEngineOff(
        getOperationStatus(
            vehicle,
            OperationName.RemoteEngineOff
        )
    )
    override val geofence = ROGeofence(
        getOperationStatus(
            vehicle,
            OperationName.RemoteGeofence
        )
    )
    override val vhr = ROVhr(
        getOperationStatus(
            vehicle,
            OperationName.RemoteVHR
        )
    )
    override val climateControlSchedule = ROClimateControlSchedule(
        getOperationStatus(
            vehicle,
            OperationName.RemoteClimateControlScheduler
        )
    )
    override val chargingControl = ROChargingControl(
        getOperationStatus(
            vehicle,
            OperationName.RemoteChargingControl
        )
    )
    override val chargingControlSchedule = ROChargingControlSchedule(
        getOperationStatus(
            vehicle,
            OperationName.RemoteChargingControlScheduler
        )
    )
    override val syraNix = ROSyraNix(
        getOperationStatus(
            vehicle,
            OperationName.RemoteSyraNix
        )
    )
    override val chargingPoi = ROChargingPoi(
        getOperationStatus(
            vehicle,
            OperationName.RemoteChargingPoi
        )
    )
    override val chargingHistory = ROChargingHistory(
        getOperationStatus(
            vehicle,
            OperationName.RemoteChargingHistory
        )
    )
    override val sendDestination = ROSendDestination(
        getOperationStatus(
            vehicle,
            OperationName.RemoteSendDestination
        )
    )
    override val lastMileNavigation = ROLastMileNavigation(
        getOperationStatus(
            vehicle,
            OperationName.RemoteLastMileNavigation
        )
    )
    override val doorLockUnlockStatus = RODoorLockUnlockStatus(
        getOperationStatus(
            vehicle,
            OperationName.DoorLockUnlockStatus
        )
    )

    /**
     * Defines remote operations supported by DGE vehicles based on region and model year.
     *
     * **EU Region:**
     * - Full base set including charging control and schedule
     * - Smart Route, Charging POI/History, Send Destination, Last Mile Navigation
     *   and Door Status from 2025+
     *
     * **US & Canada:**
     * - Base set including charging control and schedule
     * - Routing, POI, history, navigation and Door Status from 2026+
     *
     * **Japan:**
     * - Door lock/unlock except for 2022 models
     * - Routing, charging history, navigation and Door Status from 2025+
     *
     * **Australia:**
     * - Base set without lock/unlock, lights and horn
     * - Routing, charging extras, navigation and remote access from 2025+
     *
     * @param vehicle The vehicle instance for model year and configuration
     * @return List of supported [OperationName] values
     */
    override fun createSupportedOperations(vehicle: Vehicle): List<OperationName> {
        // The EU check runs before the country switch and returns early. An EU vehicle therefore
        // never reaches any country branch below, whatever its country value.
        if (with(VehicleExt) { vehicle.isEuRegion() }) return mutableListOf(
            OperationName.RemoteAC,
            OperationName.RemoteLocate,
            OperationName.RemoteVHR,
            OperationName.RemoteDoorLock,
            OperationName.RemoteDoorUnlock,
            OperationName.RemoteHorn,
            OperationName.RemoteLights,
            OperationName.RemoteCurfew,
            OperationName.RemoteGeofence,
            OperationName.RemoteSpeedAlert,
            OperationName.RemoteChargingControl,
            OperationName.RemoteClimateControlScheduler,
            OperationName.RemoteEngineOff,
            OperationName.RemoteChargingControlScheduler,
        ).apply {
            // The threshold is inclusive: 2025 and later add six operations, so 14 base plus 6
            // gives 20.
            if (with(VehicleExtension) { vehicle.getModelYear() } >= 2025) {
                add(OperationName.RemoteSyraNix)
                add(OperationName.RemoteChargingPoi)
                add(OperationName.RemoteChargingHistory)
                add(OperationName.RemoteSendDestination)
                add(OperationName.RemoteLastMileNavigation)
                add(OperationName.DoorLockUnlockStatus)
            }
        }
        // Only non-EU vehicles reach this switch.
        return when (country) {
            RegionAndCountry.CountryEnum.UNITED_STATES, RegionAndCountry.CountryEnum.CANADA -> {
                mutableListOf(
                    OperationName.RemoteDoorLock,
                    OperationName.RemoteDoorUnlock,
                    OperationName.RemoteLights,
                    OperationName.RemoteHorn,
                    OperationName.RemoteLocate,
                    OperationName.RemoteAC,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteEngineOff,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteVHR,
                    OperationName.RemoteClimateControlScheduler,
                    OperationName.RemoteChargingControl,
                    OperationName.RemoteChargingControlScheduler,
                ).apply {
                    // Set the supported operations based on the model year
                    if (with(VehicleExtension) { vehicle.getModelYear() } >= 2026) {
                        // US/Canada extras start at 2026, one year later than EU, Japan and
                        // Australia. A 2025 vehicle here keeps only the 14 base operations.
                        add(OperationName.RemoteSyraNix)
                        add(OperationName.RemoteChargingPoi)
                        add(OperationName.RemoteChargingHistory)
                        add(OperationName.RemoteSendDestination)
                        add(OperationName.RemoteLastMileNavigation)
                        add(OperationName.DoorLockUnlockStatus)
                    }
                }
            }

            // Japan never gets lights or horn, in any model year.
            RegionAndCountry.CountryEnum.JAPAN -> {
                mutableListOf(
                    OperationName.RemoteLocate,
                    OperationName.RemoteAC,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteEngineOff,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteVHR,
                    OperationName.RemoteClimateControlScheduler,
                    OperationName.RemoteChargingControl,
                    OperationName.RemoteChargingControlScheduler,
                ).apply {
                    // This compares the string model year, unlike the numeric getModelYear check
                    // below. Only an exact "2022" skips lock and unlock, so "2021" and "2023" both
                    // get them.
                    if (vehicle.modelYear() != "2022") {
                        add(OperationName.RemoteDoorLock)
                        add(OperationName.RemoteDoorUnlock)
                    }
                    // Set the supported operations based on the model year
                    if (with(VehicleExtension) { vehicle.getModelYear() } >= 2025) {
                        // Japan's 2025+ additions leave out Charging POI, which EU and Australia
                        // add, so only five operations are added here.
                        add(OperationName.RemoteSyraNix)
                        add(OperationName.RemoteChargingHistory)
                        add(OperationName.RemoteSendDestination)
                        add(OperationName.RemoteLastMileNavigation)
                        add(OperationName.DoorLockUnlockStatus)
                    }
                }
            }

            // Before 2025 there is no lock, unlock, lights or horn, which leaves 10 operations.
            // From 2025 the ten additions give the same 20 operations as EU 2025+, in a different
            // order.
            RegionAndCountry.CountryEnum.AUSTRALIA -> {
                mutableListOf(
                    OperationName.RemoteLocate,
                    OperationName.RemoteAC,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteEngineOff,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteVHR,
                    OperationName.RemoteClimateControlScheduler,
                    OperationName.RemoteChargingControl,
                    OperationName.RemoteChargingControlScheduler

                ).apply {
                    // Set the supported operations based on the model year
                    if (with(VehicleExtension) { vehicle.getModelYear() } >= 2025) {
                        add(OperationName.RemoteSyraNix)
                        add(OperationName.RemoteChargingPoi)
                        add(OperationName.RemoteChargingHistory)
                        add(OperationName.RemoteSendDestination)
                        add(OperationName.RemoteLastMileNavigation)

                        // Australian-specific additions or adjustments
                        add(OperationName.RemoteLights)
                        add(OperationName.RemoteDoorLock)
                        add(OperationName.RemoteDoorUnlock)
                        add(OperationName.RemoteHorn)
                        add(OperationName.DoorLockUnlockStatus)
                    }
                }
            }

            else -> {
                // This is the same 14 operations as the US/Canada base list, with no model-year
                // check. Later vehicles here therefore get no routing, charging POI or history,
                // navigation or door status.
                mutableListOf(
                    OperationName.RemoteDoorLock,
                    OperationName.RemoteDoorUnlock,
                    OperationName.RemoteLights,
                    OperationName.RemoteHorn,
                    OperationName.RemoteLocate,
                    OperationName.RemoteAC,
                    OperationName.RemoteSpeedAlert,
                    OperationName.RemoteCurfew,
                    OperationName.RemoteEngineOff,
                    OperationName.RemoteGeofence,
                    OperationName.RemoteVHR,
                    OperationName.RemoteClimateControlScheduler,
                    OperationName.RemoteChargingControl,
                    OperationName.RemoteChargingControlScheduler
                )
            }
        }
    }

    /**
     * Climate properties for DGE vehicles.
     *
     * @param vehicle The vehicle instance (unused)
     * @return List containing [ROClimateProperty.CLIMATE]
     */
    private fun getClimateProperties(vehicle: Vehicle): List<ROClimateProperty> {
        // The vehicle argument is ignored, so every DGE gets the same single property.
        return listOf(ROClimateProperty.CLIMATE)
    }
}
