/*
 * Turns the four open/closed flags of one VehicleHealthProperty (driver, passenger, driver rear,
 * passenger rear) into keys for the vehicle health report. getWindowStatuses returns one or two
 * keys per combination. getWindowStatusKey returns a single key that names windows by physical
 * position, swapping left and right according to the vehicle's driving side. getWindowIndex maps
 * the property to a slot from 0 to 3, or -1. The only shared state is the vehicle field, which
 * getWindowStatusKey fills from AppData's selected vehicle while it is null; getWindowIndex reads
 * property.vehicle() instead.
 */
package com.altadex.mymitsubishiconnect.sections.vhr

import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.isRightSideDriving

/**
 * Both constructor values are data-class properties, so equals, hashCode and copy include vehicle,
 * and vehicle can change after construction.
 */
data class VHRWindowStatusMapper(
    private val property: VehicleHealthProperty,
    private var vehicle: Vehicle? = null
) {
    companion object

    /**
     * Returns the same literal whatever the flags hold.
     */
    fun getTitle(): String =
        "Window(Open/Close)"
    
    /**
     * Tests all sixteen combinations of the four flags. The conditions exclude one another and
     * together cover every case, so exactly one block runs and the list holds one or two keys.
     * Group keys use lowercase hyphenated text and single windows use upper-case constants, and
     * one list can hold both styles: driver and both rears open gives [WINDOWS_DRIVER_OPEN,
     * windows-rear-open].
     */
    fun getWindowStatuses(): List<String> {
        val windows = mutableListOf<String>()
        
        // When all four are open this block alone runs, so the list holds only the all-open key
        // and no front or rear pair keys.
        if (property.isDriverWindowOpen && property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            windows.add("windows-all-open")
        }

        // Front pair open plus only the driver-side rear window, so the result pairs the front
        // group key with a single-window key.
        if (property.isDriverWindowOpen && property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            windows.add("windows-front-open")
            windows.add("WINDOWS_DRIVER_REAR_OPEN")
        }

        if (property.isDriverWindowOpen && property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            windows.add("windows-front-open")
            windows.add("WINDOWS_PASSENGER_REAR_OPEN")
        }

        if (property.isDriverWindowOpen && property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            windows.add("windows-front-open")
        }

        // The passenger front window is closed, so the front group key cannot be used and the
        // driver window is listed alone beside the rear group key.
        if (property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_DRIVER_OPEN")
            windows.add("windows-rear-open")
        }

        if (property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_DRIVER_OPEN")
            windows.add("WINDOWS_DRIVER_REAR_OPEN")
        }

        if (property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_DRIVER_OPEN")
            windows.add("WINDOWS_PASSENGER_REAR_OPEN")
        }

        if (property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_DRIVER_OPEN")
        }

        if (!property.isDriverWindowOpen && property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_PASSENGER_OPEN")
            windows.add("windows-rear-open")
        }

        if (!property.isDriverWindowOpen && property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_PASSENGER_OPEN")
            windows.add("WINDOWS_DRIVER_REAR_OPEN")
        }

        if (!property.isDriverWindowOpen && property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_PASSENGER_OPEN")
            windows.add("WINDOWS_PASSENGER_REAR_OPEN")
        }

        if (!property.isDriverWindowOpen && property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_PASSENGER_OPEN")
        }

        // Both fronts closed and both rears open gives the rear group key with no front entry.
        if (!property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            windows.add("windows-rear-open")
        }

        if (!property.isDriverWindowOpen && !property.isPassengerWindowOpen 
            && property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_DRIVER_REAR_OPEN")
        }

        if (!property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            windows.add("WINDOWS_PASSENGER_REAR_OPEN")
        }

        // All four closed is the only case that yields the all-closed key.
        if (!property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            windows.add("windows-all-closed")
        }
        return windows
    }

    // Left/right labels depend on the vehicle's driving side
    fun getWindowStatusKey(): String {
        (vehicle ?: AppData.getInstance().selectedVehicle)?.let {
            // Caches the resolved vehicle so later calls skip the AppData lookup. If both sources
            // are null the field stays null, every vehicle?.let below is skipped, and each branch
            // keeps its first assignment, which is the right-hand-drive label.
            vehicle = it
        }
        // Every combination below overwrites this, so the initial value only gives status a
        // definite value.
        var status = "windows-all-closed"
        // Left unassigned here; each branch that reads it assigns it first, which Kotlin's
        // definite-assignment check requires.
        var sideKey: String

        if (property.isDriverWindowOpen && property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            status = "windows-all-open"
        }

        // With right-hand drive the driver sits on the right, so the driver rear window is rear
        // right; with left-hand drive it becomes rear left. The test is negated here, unlike the
        // branches below, but it gives the same mapping.
        if (property.isDriverWindowOpen && property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontLeft-frontRight-rearRight-open"
            vehicle?.let {
                sideKey = if (!it.isRightSideDriving()) {
                    "windows-frontLeft-frontRight-rearLeft-open"
                } else {
                    "windows-frontLeft-frontRight-rearRight-open"
                }
            }
            status = sideKey
        }

        // Passenger rear open: rear left for right-hand drive, rear right for left-hand drive.
        if (property.isDriverWindowOpen && property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontLeft-frontRight-rearLeft-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-frontLeft-frontRight-rearLeft-open"
                } else {
                    "windows-frontLeft-frontRight-rearRight-open"
                }
            }
            status = sideKey
        }

        // Both fronts open with no rears needs no side lookup, since both front positions are
        // named.
        if (property.isDriverWindowOpen && property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            status = "windows-frontLeft-frontRight-open"
        }

        // Driver front plus both rears: the driver window is front right for right-hand drive and
        // front left otherwise, while the rear pair stays fixed.
        if (property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontRight-rearLeft-rearRight-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-frontRight-rearLeft-rearRight-open"
                } else {
                    "windows-frontLeft-rearLeft-rearRight-open"
                }
            }
            status = sideKey
        }

        if (property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontRight-rearRight-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-frontRight-rearRight-open"
                } else {
                    "windows-frontLeft-rearLeft-open"
                }
            }
            status = sideKey
        }

        // Driver front and passenger rear sit on opposite sides. For right-hand drive that is
        // frontRight and rearLeft; for left-hand drive both swap to frontLeft and rearRight.
        if (property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontRight-rearLeft-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-frontRight-rearLeft-open"
                } else {
                    "windows-frontLeft-rearRight-open"
                }
            }
            status = sideKey
        }

        // Driver window alone maps to frontRight for right-hand drive and frontLeft for left-hand
        // drive.
        if (property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontRight-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-frontRight-open"
                } else {
                    "windows-frontLeft-open"
                }
            }
            status = sideKey
        }

        // Driver front closed and the other three open: the open front window is the passenger's,
        // front left for right-hand drive and front right otherwise.
        if (!property.isDriverWindowOpen && property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontLeft-rearLeft-rearRight-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-frontLeft-rearLeft-rearRight-open"
                } else {
                    "windows-frontRight-rearLeft-rearRight-open"
                }
            }
            status = sideKey
        }

        if (!property.isDriverWindowOpen && property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontLeft-rearRight-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-frontLeft-rearRight-open"
                } else {
                    "windows-frontRight-rearLeft-open"
                }
            }
            status = sideKey
        }

        if (!property.isDriverWindowOpen && property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontLeft-rearLeft-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-frontLeft-rearLeft-open"
                } else {
                    "windows-frontRight-rearRight-open"
                }
            }
            status = sideKey
        }

        // Passenger window alone is the mirror of the driver-only case: frontLeft for right-hand
        // drive, frontRight otherwise.
        if (!property.isDriverWindowOpen && property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            sideKey = "windows-frontLeft-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-frontLeft-open"
                } else {
                    "windows-frontRight-open"
                }
            }
            status = sideKey
        }

        // Both rears open names both rear positions, so no side lookup is needed.
        if (!property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            status = "windows-rearLeft-rearRight-open"
        }

        // Driver rear alone is rearRight for right-hand drive and rearLeft otherwise.
        if (!property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            sideKey = "windows-rearRight-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-rearRight-open"
                } else {
                    "windows-rearLeft-open"
                }
            }
            status = sideKey
        }

        // Passenger rear alone is rearLeft for right-hand drive and rearRight otherwise.
        if (!property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && property.isPassengerRearWindowOpen) {
            sideKey = "windows-rearLeft-open"
            vehicle?.let {
                sideKey = if (it.isRightSideDriving()) {
                    "windows-rearLeft-open"
                } else {
                    "windows-rearRight-open"
                }
            }
            status = sideKey
        }

        if (!property.isDriverWindowOpen && !property.isPassengerWindowOpen
            && !property.isDriverRearWindowOpen && !property.isPassengerRearWindowOpen) {
            status = "windows-all-closed"
        }
        // Normalises the key, e.g. windows-frontLeft-rearRight-open becomes
        // windows_frontleft_rearright_open, so callers see only lowercase underscore keys.
        return status.replace("-", "_").lowercase()
    }

    /**
     * Uses the vehicle reached through the property, not the cached vehicle field, so a prior call
     * to getWindowStatusKey has no effect here. with is inline, so each return inside it leaves
     * getWindowIndex.
     */
    fun getWindowIndex(): Int = with(property.vehicle()) {
        /**
         * Case for RHD only
         */
        if (isRightSideDriving()) {
            // Applies only to right-hand drive. The when has no else branch, so an unmatched name
            // falls through to the scan below, just as left-hand-drive vehicles do.
            when (property.name) {
                "windowFrontLeft" -> return 0
                "windowFrontRight" -> return 1
                "windowRearLeft" -> return 2
                "windowRearRight" -> return 3
            }
        }
        // Matches by substring, and the first of the four names that contains the position value
        // decides the index, e.g. a value of windowStatus2 gives 2. forEachIndexed is inline, so
        // the return leaves the whole function.
        listOf("windowStatus0", "windowStatus1", "windowStatus2", "windowStatus3").forEachIndexed { i, s ->
            if (s.contains(property.windowPosition.value)) return i
        }
        // Reached only when neither the right-hand-drive name table nor the position scan matched.
        return -1
    }
}
