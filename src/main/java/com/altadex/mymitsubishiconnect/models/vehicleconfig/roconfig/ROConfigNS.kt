/*
 * Builds a remote-operation configuration with thirteen typed status objects, each taken from the
 * inherited getOperationStatus under its operation name. The remoteAC wrapper receives a climate
 * property list from buildClimateProperties, and its content depends on hasSameClimateLimits.
 * createSupportedOperations picks the ordered list of operation names by the inherited country
 * and, for the United States, also by model year. The set of properties built stays the same
 * whatever the country.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry

class ROConfigNS(vehicle: Vehicle) : ROConfig(vehicle) {

    override val doorLock: RODoorLock = RODoorLock(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteDoorLock))
    override val doorUnLock: RODoorUnLock = RODoorUnLock(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteDoorUnlock))
    /**
     * Climate properties come from buildClimateProperties below, not from getClimateProperties as
     * in ROConfigEX.
     */
    override val remoteAC: RORemoteAC = RORemoteAC(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteAC), buildClimateProperties(vehicle))
    override val lights: ROLights = ROLights(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteLights))
    override val horn: ROHorn = ROHorn(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteHorn))
    override val locate: ROLocate = ROLocate(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteLocate))
    override val customize: ROCustomize = ROCustomize(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteCustomize))
    override val speedAlert: ROSpeedAlert = ROSpeedAlert(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteSpeedAlert))
    override val privacy: ROPrivacy = ROPrivacy(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemotePrivacyMode))
    override val curfew: ROCurfew = ROCurfew(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteCurfew))
    override val engineOff: ROEngineOff = ROEngineOff(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteEngineOff))
    override val geofence: ROGeofence = ROGeofence(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteGeofence))
    /**
     * The vhr status is fetched for every vehicle. Model year only affects whether RemoteVHR
     * appears in the United States list.
     */
    override val vhr: ROVhr = ROVhr(getOperationStatus(vehicle, RemoteOperationConstants.OperationName.RemoteVHR))

    /**
     * Names are returned in an order that differs from the property declarations, and RemoteAC
     * comes first in the branches that include it.
     */
    override fun createSupportedOperations(vehicle: Vehicle): List<RemoteOperationConstants.OperationName> {
        // Branch sizes are 12 or 13 names for the United States, 9 for the UK, 11 for Germany and
        // Spain, and 13 for every other country.
        val ops = when (country) {
            RegionAndCountry.CountryEnum.UNITED_STATES -> {
                val mutableList = mutableListOf(
                    RemoteOperationConstants.OperationName.RemoteAC,
                    RemoteOperationConstants.OperationName.RemoteDoorLock,
                    RemoteOperationConstants.OperationName.RemoteDoorUnlock,
                    RemoteOperationConstants.OperationName.RemoteLights,
                    RemoteOperationConstants.OperationName.RemoteHorn,
                    RemoteOperationConstants.OperationName.RemoteLocate,
                    RemoteOperationConstants.OperationName.RemoteCustomize,
                    RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                    RemoteOperationConstants.OperationName.RemoteCurfew,
                    RemoteOperationConstants.OperationName.RemoteEngineOff,
                    RemoteOperationConstants.OperationName.RemotePrivacyMode,
                    RemoteOperationConstants.OperationName.RemoteGeofence
                )
                // Model year is compared with exact strings, so only "2018" and "2019" leave
                // RemoteVHR out. For example, "2020" yields 13 names ending in RemoteVHR, while
                // "2019" yields only the first 12.
                if (vehicle.modelYear() != "2018" && vehicle.modelYear() != "2019") {
                    mutableList.add(RemoteOperationConstants.OperationName.RemoteVHR)
                }
                mutableList
            }

            // The UK list has neither RemoteAC nor the door lock, door unlock and engine-off
            // commands, even though their wrappers are still built above.
            RegionAndCountry.CountryEnum.UK -> listOf(
                RemoteOperationConstants.OperationName.RemoteLights,
                RemoteOperationConstants.OperationName.RemoteHorn,
                RemoteOperationConstants.OperationName.RemoteLocate,

                RemoteOperationConstants.OperationName.RemoteCustomize,
                RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                RemoteOperationConstants.OperationName.RemoteCurfew,
                RemoteOperationConstants.OperationName.RemotePrivacyMode,
                RemoteOperationConstants.OperationName.RemoteGeofence,
                RemoteOperationConstants.OperationName.RemoteVHR,
            )

            // Both countries share one list: the UK names with RemoteDoorLock and RemoteDoorUnlock
            // added in front, still without RemoteAC or RemoteEngineOff.
            RegionAndCountry.CountryEnum.GERMANY, RegionAndCountry.CountryEnum.SPAIN -> listOf(
                RemoteOperationConstants.OperationName.RemoteDoorLock,
                RemoteOperationConstants.OperationName.RemoteDoorUnlock,
                RemoteOperationConstants.OperationName.RemoteLights,
                RemoteOperationConstants.OperationName.RemoteHorn,
                RemoteOperationConstants.OperationName.RemoteLocate,
                RemoteOperationConstants.OperationName.RemoteCustomize,
                RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                RemoteOperationConstants.OperationName.RemoteCurfew,
                RemoteOperationConstants.OperationName.RemotePrivacyMode,
                RemoteOperationConstants.OperationName.RemoteGeofence,
                RemoteOperationConstants.OperationName.RemoteVHR,
            )

            else -> mutableListOf(
                RemoteOperationConstants.OperationName.RemoteAC,
                RemoteOperationConstants.OperationName.RemoteDoorLock,
                RemoteOperationConstants.OperationName.RemoteDoorUnlock,
                RemoteOperationConstants.OperationName.RemoteLights,
                RemoteOperationConstants.OperationName.RemoteHorn,
                RemoteOperationConstants.OperationName.RemoteLocate,
                RemoteOperationConstants.OperationName.RemoteCustomize,
                RemoteOperationConstants.OperationName.RemoteSpeedAlert,
                RemoteOperationConstants.OperationName.RemoteCurfew,
                RemoteOperationConstants.OperationName.RemoteEngineOff,
                RemoteOperationConstants.OperationName.RemotePrivacyMode,
                RemoteOperationConstants.OperationName.RemoteGeofence,
                RemoteOperationConstants.OperationName.RemoteVHR,
            )
        }
        // The United States and default branches build mutable lists, but callers receive only the
        // read-only List type. The default list equals the United States list with RemoteVHR
        // always appended.
        return ops
    }

    /**
     * Every list starts with MAX_DEFROST, then ENGINE_START, and gets CLIMATE appended only when
     * hasSameClimateLimits returns false. A true result yields [MAX_DEFROST, ENGINE_START], and a
     * false one yields [MAX_DEFROST, ENGINE_START, CLIMATE].
     */
    private fun buildClimateProperties(vehicle: Vehicle): List<ROClimateProperty> {
        val mutableListOf = mutableListOf(
            ROClimateProperty.MAX_DEFROST,
            ROClimateProperty.ENGINE_START,
        )
        if (!hasSameClimateLimits(vehicle)) {
            mutableListOf.add(ROClimateProperty.CLIMATE)
        }
        return mutableListOf
    }
}
