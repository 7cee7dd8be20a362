package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.extensions.destinationCountry
import com.altadex.mymitsubishiconnect.extras.extensions.isOperationEnabled
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

/**
 * Every operation defaults to NotAvailable; a subclass overrides only the entries its vehicles can
 * support.
 */
abstract class ROConfig(vehicle: Vehicle) {
    protected val country: RegionAndCountry.CountryEnum = vehicle.destinationCountry
    /**
     * Null until the first getOperationStatus call, then built once by createSupportedOperations
     * and reused by every later call.
     */
    private var supportedOperations: List<OperationName>? = null

    // Remote Operations
    open val doorLock = RODoorLock(ROStatusType.NotAvailable)
    open val doorUnLock = RODoorUnLock(ROStatusType.NotAvailable)
    open val lights = ROLights(ROStatusType.NotAvailable)
    open val horn = ROHorn(ROStatusType.NotAvailable)
    open val locate = ROLocate(ROStatusType.NotAvailable)
    open val remoteAC = RORemoteAC(ROStatusType.NotAvailable, listOf())
    open val customize = ROCustomize(ROStatusType.NotAvailable)
    open val speedAlert = ROSpeedAlert(ROStatusType.NotAvailable)
    open val privacy = ROPrivacy(ROStatusType.NotAvailable)
    open val curfew = ROCurfew(ROStatusType.NotAvailable)
    open val engineOff = ROEngineOff(ROStatusType.NotAvailable)
    open val geofence = ROGeofence(ROStatusType.NotAvailable)
    open val vhr = ROVhr(ROStatusType.NotAvailable)
    open val chargingControlSchedule = ROChargingControlSchedule(ROStatusType.NotAvailable)
    open val chargingControl = ROChargingControl(ROStatusType.NotAvailable)

    open val climateControlSchedule = ROClimateControlSchedule(ROStatusType.NotAvailable)
    open val chargingControlStop = ROChargingControlStop(ROStatusType.NotAvailable)

    open val chargingHistory = ROChargingHistory(ROStatusType.NotAvailable)
    open val chargingPoi = ROChargingPoi(ROStatusType.NotAvailable)
    open val syraNix = ROSyraNix(ROStatusType.NotAvailable)
    open val sendDestination = ROSendDestination(ROStatusType.NotAvailable)
    open val lastMileNavigation = ROLastMileNavigation(ROStatusType.NotAvailable)
    open val doorLockUnlockStatus = RODoorLockUnlockStatus(ROStatusType.NotAvailable)

    open val photo = ROPhoto(ROStatusType.NotAvailable)

    // Remote Climate Operations
    open val frontLeftSeatControl = RoFrontLeftSeatControl(ROStatusType.NotAvailable)
    open val frontRightSeatControl = RoFrontRightSeatControl(ROStatusType.NotAvailable)
    open val rearLeftSeatControl = RoRearLeftSeatControl(ROStatusType.NotAvailable)
    open val rearRightSeatControl = RoRearRightSeatControl(ROStatusType.NotAvailable)
    open val steeringHeaterControl = RoSteeringHeaterControl(ROStatusType.NotAvailable)
    open val frontDefrostMode = RoFrontDefrostMode(ROStatusType.NotAvailable)
    open val rearDefrostMode = RoRearDefrostMode(ROStatusType.NotAvailable)

    /**
     * Operations matched here ignore the supported list; only hasHvacSetting decides their status.
     * Keep this list in step with the climate properties above.
     */
    private fun isClimateSeatOperation(operationName: OperationName) = when (operationName) {
        OperationName.RoFrontLeftSeatControl,
        OperationName.RoFrontRightSeatControl,
        OperationName.RoRearLeftSeatControl,
        OperationName.RoRearRightSeatControl,
        OperationName.RoSteeringHeaterControl,
        OperationName.RoFrontDefrostMode,
        OperationName.RoRearDefrostMode,
        -> true
        else -> false
    }

    /* ----- REMOTE OPERATIONS ----- */
    /**
     * Check if [this] supports the operation given by [roName].
     * 1. If the operation is supported is checked.
     * 2. If the operation is enabled or disabled is returned.
     *
     * E.g: To check if [this] support remote door lock we call [getOperationStatus] by passing
     * [OperationName.RemoteDoorLock]. If the supported [List] of [OperationName] contains
     * the remote door lock, then if the operation is enabled [ROStatusType.Enabled] is
     * returned, otherwise [ROStatusType.Disabled].
     * In case the list doesn't contain the remote door lock
     * [ROStatusType.NotAvailable] is returned.
     *
     * @param roName the [OperationName] that needs to be checked.
     * @return the status of the operation.
     */
    protected fun Vehicle.getOperationStatus(roName: OperationName): ROStatusType {
        // If supportedOperations are not build yet we do it.
        if (supportedOperations == null) {
            // Built from the receiver of this first call; a later call on another Vehicle reuses
            // the same list.
            supportedOperations = createSupportedOperations(this)
        }
        //1.
        var roStatusType = supportedOperations!!.run {
            if (contains(roName)) {
                //2.
                when {
                    isOperationEnabled(this@getOperationStatus, roName) -> ROStatusType.Enabled
                    else -> ROStatusType.Disabled
                }
            } else ROStatusType.NotAvailable
        }

        // DoorLockUnlockStatus has its own availability check
        if (roName == OperationName.DoorLockUnlockStatus) {
            // Replaces the list result: hasRluDoorLockStatus alone decides, and false gives
            // NotAvailable, never Disabled.
            roStatusType = when {
                hasRluDoorLockStatus() -> ROStatusType.Enabled
                else -> ROStatusType.NotAvailable
            }
        }

        //if roName is about climate we check if we have settings otherwise NotAvailable
        return if (isClimateSeatOperation(roName)) {
            // Replaces any earlier result, so a climate operation missing from the supported list
            // can still be Enabled.
            when {
                hasHvacSetting(roName.toString()) -> ROStatusType.Enabled
                else -> ROStatusType.NotAvailable
            }
        } else roStatusType

    }

    /** The same, for the configurations that pass the vehicle as an argument. */
    @JvmName("getOperationStatusOf")
    protected fun getOperationStatus(vehicle: Vehicle, roName: OperationName): ROStatusType = vehicle.getOperationStatus(roName)

    /* -----  REMOTE CLIMATE OPERATIONS ----- */

    /**
     * Check if the [OperationName.RemoteAC] config of [this] has the same values for
     * `climate_min_pos_val` and `climate_max_pos_val`.
     * @return true if both values are equal or there is no such config, otherwise false.
     */
    protected fun Vehicle.hasSameClimateLimits(): Boolean {
        // No RemoteAC entry, or one without config, counts as equal limits.
        val map = this.operationMap[OperationName.RemoteAC.toString()]?.config ?: return true
        val min = map["climate_min_pos_val"] as? Int
        val max = map["climate_max_pos_val"] as? Int
        // A missing or non-Int value becomes null, so both missing gives true and one missing
        // gives false; e.g. 16 and 16 gives true, 16 and 30 gives false.
        return min == max
    }

    @JvmName("hasSameClimateLimitsOf")
    protected fun hasSameClimateLimits(vehicle: Vehicle): Boolean = vehicle.hasSameClimateLimits()

    /**
     * Create a [List] of all [OperationName] supported by [vehicle].
     *
     * @param vehicle its the [Vehicle] that needs to be checked.
     * @return a [List] of supported operations.
     */
    abstract fun createSupportedOperations(vehicle: Vehicle): List<OperationName>

}
