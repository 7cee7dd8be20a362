/*
 * Turns one VehicleHealthProperty's open/closed and availability flags into strings for the
 * vehicle health report: display tag lists for the four doors and for hood and trunk, single keys
 * for the same states, and a slot index for the property's door. Every getter recomputes from
 * property on each read and caches nothing. The key getters pass their constant through replace
 * and lowercase, while the tag getters return the constants unchanged. Only doorStatusKey names
 * doors by side, using the driving side of vehicle to decide whether the driver door is the left
 * or the right one.
 */
package com.altadex.mymitsubishiconnect.sections.vhr

import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt

/**
 * Maps one VehicleHealthProperty to door and hood/trunk display tags and lowercase keys. The
 * vehicle field is only resolved by doorStatusKey, from AppData.getInstance().selectedVehicle when
 * null.
 */
class VHRDoorStatusMapper(private val property: VehicleHealthProperty, private var vehicle: Vehicle? = null) {

    /**
     * A fixed label, not taken from resources or from the property.
     */
    val doorTitle: String
        get() = "Door(Open/Close)"

    /**
     * Each of the sixteen open/closed combinations of the four doors matches exactly one block
     * below, so the result holds one or two tags. Example: driver and driver-rear open, passenger
     * and passenger-rear closed gives ["DOORS_DRIVER_OPEN", "DOORS_DRIVER_REAR_OPEN"].
     */
    val doorStatusTags: List<String>
        get() {
            val statusList: MutableList<String> = ArrayList()
            // Checked first, so an empty status list yields an empty result whatever the door
            // flags say.
            if (property.isDoorStatusListIsEmpty) {
                return statusList
            }
            //   Front Rear open
            if (property.isDriverDoorOpen && property.isPassengerDoorOpen && property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_ALL_OPEN)
            }
            if (property.isDriverDoorOpen && property.isPassengerDoorOpen && property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_FRONT_OPEN)
                statusList.add(DOORS_DRIVER_REAR_OPEN)
            }
            if (property.isDriverDoorOpen && property.isPassengerDoorOpen && !property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_FRONT_OPEN)
                statusList.add(DOORS_PASSENGER_REAR_OPEN)
            }
            if (property.isDriverDoorOpen && property.isPassengerDoorOpen && !property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_FRONT_OPEN)
            }
            // With the driver door open and the passenger door closed, the front tag names the
            // driver door alone; a fully open rear pair collapses to DOORS_REAR_OPEN rather than
            // two rear tags.
            if (property.isDriverDoorOpen && !property.isPassengerDoorOpen && property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_DRIVER_OPEN)
                statusList.add(DOORS_REAR_OPEN)
            }
            if (property.isDriverDoorOpen && !property.isPassengerDoorOpen && property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_DRIVER_OPEN)
                statusList.add(DOORS_DRIVER_REAR_OPEN)
            }
            if (property.isDriverDoorOpen && !property.isPassengerDoorOpen && !property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_DRIVER_OPEN)
                statusList.add(DOORS_PASSENGER_REAR_OPEN)
            }
            if (property.isDriverDoorOpen && !property.isPassengerDoorOpen && !property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_DRIVER_OPEN)
            }
            //   Front Open ; Rear Open
            if (!property.isDriverDoorOpen && property.isPassengerDoorOpen && property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_PASSENGER_OPEN)
                statusList.add(DOORS_REAR_OPEN)
            }
            //   Front Open ; Rear Open
            if (!property.isDriverDoorOpen && property.isPassengerDoorOpen && property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_PASSENGER_OPEN)
                statusList.add(DOORS_DRIVER_REAR_OPEN)
            }
            //   Front Open ; Rear Open
            if (!property.isDriverDoorOpen && property.isPassengerDoorOpen && !property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_PASSENGER_OPEN)
                statusList.add(DOORS_PASSENGER_REAR_OPEN)
            }
            //   Front Open ; Rear Close
            if (!property.isDriverDoorOpen && property.isPassengerDoorOpen && !property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_PASSENGER_OPEN)
            }
            //   Front Close ; Rear Open
            if (!property.isDriverDoorOpen && !property.isPassengerDoorOpen && property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_REAR_OPEN)
            }
            //   Front Close ; Rear Open
            if (!property.isDriverDoorOpen && !property.isPassengerDoorOpen && property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_DRIVER_REAR_OPEN)
            }
            //   Front Close ; Rear Open
            if (!property.isDriverDoorOpen && !property.isPassengerDoorOpen && !property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_PASSENGER_REAR_OPEN)
            }
            //   Front Close ; Rear Close
            if (!property.isDriverDoorOpen && !property.isPassengerDoorOpen && !property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                statusList.add(DOORS_ALL_CLOSED)
            }
            return statusList
        }

    /**
     * Uses the property's own vehicle(), not the vehicle field, so this getter neither reads nor
     * fills that field.
     */
    val doorPositionIndex: Int
        get() {
            val vehicle = property.vehicle()
            if (with(VehicleExt) { vehicle.isRightSideDriving() }) {
                // For right side driving vehicles a property named by physical door maps to a
                // fixed slot, and 4 is never returned by this table. Any other name falls through
                // to the list below, as does every property of a vehicle that is not right side
                // driving.
                when (property.name) {
                    "doorFrontLeft" -> return 0
                    "doorFrontRight" -> return 1
                    "doorRearLeft" -> return 2
                    "doorRearRight" -> return 3
                    "doorHood" -> return 5
                    "doorTrunk" -> return 6
                }
            }
            // List order, not the digit, is the slot: "doorStatus1" sits at index 4. The first
            // entry containing doorPosition.value as a substring wins, so a value of "3" returns
            // 2; no match returns -1.
            val doorList = listOf(
                "doorStatus0",
                "doorStatus2",
                "doorStatus3",
                "doorStatus4",
                "doorStatus1",
                "doorStatus5"
            )
            for ((index, door) in doorList.withIndex()) {
                if (door.contains(property.doorPosition.value)) {
                    return index
                }
            }
            return -1
        }

    /**
     * Handles the four open/closed combinations of hood and trunk in turn, each returning early.
     * When both share the same state an unavailable part is left out, but an open hood or trunk is
     * always listed whatever its availability, and only its closed partner is filtered. Example:
     * hood open, trunk closed and unavailable gives ["hoodTrunk-hood-open"].
     */
    val hoodTrunkStatusTags: List<String>
        get() {
            val statusList: MutableList<String> = ArrayList()
            if (property.isHoodDoorOpen && property.isTrunkDoorOpen) {
                return if (property.isHoodDoorAvailable && property.isTrunkDoorAvailable) {
                    statusList.add(HOOD_TRUNK_ALL_OPEN)
                    statusList
                } else if (property.isHoodDoorAvailable) {
                    statusList.add(HOOD_TRUNK_HOOD_OPEN)
                    statusList
                } else if (property.isTrunkDoorAvailable) {
                    statusList.add(HOOD_TRUNK_TRUNK_OPEN)
                    statusList
                } else {
                    // Both open with neither part available returns an empty list, as does both
                    // closed with neither available below.
                    statusList
                }
            }
            if (property.isHoodDoorOpen && !property.isTrunkDoorOpen) {
                statusList.add(HOOD_TRUNK_HOOD_OPEN)
                if (property.isTrunkDoorAvailable) {
                    statusList.add(HOOD_TRUNK_TRUNK_CLOSED)
                    return statusList
                } else {
                    return statusList
                }
            }
            if (!property.isHoodDoorOpen && property.isTrunkDoorOpen) {
                if (property.isHoodDoorAvailable) {
                    statusList.add(HOOD_TRUNK_HOOD_CLOSED)
                    statusList.add(HOOD_TRUNK_TRUNK_OPEN)
                    return statusList
                } else {
                    statusList.add(HOOD_TRUNK_TRUNK_OPEN)
                    return statusList
                }
            }
            return if (!property.isHoodDoorOpen && !property.isTrunkDoorOpen) {
                if (property.isHoodDoorAvailable && property.isTrunkDoorAvailable) {
                    statusList.add(HOOD_TRUNK_ALL_CLOSED)
                    statusList
                } else if (property.isHoodDoorAvailable) {
                    statusList.add(HOOD_TRUNK_HOOD_CLOSED)
                    statusList
                } else if (property.isTrunkDoorAvailable) {
                    statusList.add(HOOD_TRUNK_TRUNK_CLOSED)
                    statusList
                } else {
                    statusList
                }
            } else statusList
        }

    /**
     * Unlike hoodTrunkStatusTags this ignores availability. The four checks are exclusive, so
     * exactly one assignment replaces the default; hood open with trunk closed gives
     * "hoodTrunk-hood-open", returned as "hoodtrunk_hood_open".
     */
    val hoodTrunkStatusKey: String
        get() {
            var returningKey = HOOD_TRUNK_ALL_CLOSED
            if (property.isHoodDoorOpen && property.isTrunkDoorOpen) {
                returningKey = HOOD_TRUNK_ALL_OPEN
            }
            if (property.isHoodDoorOpen && !property.isTrunkDoorOpen) {
                returningKey = HOOD_TRUNK_HOOD_OPEN
            }
            if (!property.isHoodDoorOpen && property.isTrunkDoorOpen) {
                returningKey = HOOD_TRUNK_TRUNK_OPEN
            }
            if (!property.isHoodDoorOpen && !property.isTrunkDoorOpen) {
                returningKey = HOOD_TRUNK_ALL_CLOSED
            }
            return returningKey.replace("-", "_").lowercase()
        }

    /**
     * Maps the four role-based door flags to a side-based key. For a right side driving vehicle
     * the driver door counts as the right one and the passenger door as the left one, and the
     * reverse otherwise. Exactly one of the sixteen blocks matches and overwrites the default.
     * Example: only the driver door open on a vehicle that is not right side driving gives
     * "doors-frontLeft-open".
     */
    val doorStatusKey: String
        get() {
            var returningKey = DOORS_ALL_CLOSED
            // The resolved vehicle is stored in the field, so later reads here and equals,
            // hashCode and toString all see it; if selectedVehicle is also null the field stays
            // null.
            if (vehicle == null) {
                vehicle = AppData.getInstance().selectedVehicle
            }
            // A missing vehicle is treated like a right side driving one
            if (property.isDriverDoorOpen && property.isPassengerDoorOpen &&
                property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                returningKey = DOORS_ALL_OPEN
            }
            if (property.isDriverDoorOpen && property.isPassengerDoorOpen &&
                property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                // The driving-side test appears only in the asymmetric blocks; the all-open,
                // front-pair, rear-pair and all-closed keys read the same on either side and skip
                // it.
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_LEFT_FRONT_RIGHT_REAR_RIGHT_OPEN
                } else {
                    DOORS_FRONT_LEFT_FRONT_RIGHT_REAR_LEFT_OPEN
                }
            }
            if (property.isDriverDoorOpen && property.isPassengerDoorOpen &&
                !property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_LEFT_FRONT_RIGHT_REAR_LEFT_OPEN
                } else {
                    DOORS_FRONT_LEFT_FRONT_RIGHT_REAR_RIGHT_OPEN
                }
            }
            if (property.isDriverDoorOpen && property.isPassengerDoorOpen &&
                !property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                returningKey = DOORS_FRONT_LEFT_FRONT_RIGHT_OPEN
            }
            if (property.isDriverDoorOpen && !property.isPassengerDoorOpen &&
                property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_RIGHT_REAR_LEFT_REAR_RIGHT_OPEN
                } else {
                    DOORS_FRONT_LEFT_REAR_LEFT_REAR_RIGHT_OPEN
                }
            }
            if (property.isDriverDoorOpen && !property.isPassengerDoorOpen &&
                property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_RIGHT_REAR_RIGHT_OPEN
                } else {
                    DOORS_FRONT_LEFT_REAR_LEFT_OPEN
                }
            }
            if (property.isDriverDoorOpen && !property.isPassengerDoorOpen &&
                !property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_RIGHT_REAR_LEFT_OPEN
                } else {
                    DOORS_FRONT_LEFT_REAR_RIGHT_OPEN
                }
            }
            if (property.isDriverDoorOpen && !property.isPassengerDoorOpen &&
                !property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_RIGHT_OPEN
                } else {
                    DOORS_FRONT_LEFT_OPEN
                }
            }
            if (!property.isDriverDoorOpen && property.isPassengerDoorOpen &&
                property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_LEFT_REAR_LEFT_REAR_RIGHT_OPEN
                } else {
                    DOORS_FRONT_RIGHT_REAR_LEFT_REAR_RIGHT_OPEN
                }
            }
            if (!property.isDriverDoorOpen && property.isPassengerDoorOpen &&
                property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_LEFT_REAR_RIGHT_OPEN
                } else {
                    DOORS_FRONT_RIGHT_REAR_LEFT_OPEN
                }
            }
            if (!property.isDriverDoorOpen && property.isPassengerDoorOpen &&
                !property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_LEFT_REAR_LEFT_OPEN
                } else {
                    DOORS_FRONT_RIGHT_REAR_RIGHT_OPEN
                }
            }
            if (!property.isDriverDoorOpen && property.isPassengerDoorOpen &&
                !property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_FRONT_LEFT_OPEN
                } else {
                    DOORS_FRONT_RIGHT_OPEN
                }
            }
            if (!property.isDriverDoorOpen && !property.isPassengerDoorOpen &&
                property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                returningKey = DOORS_REAR_LEFT_REAR_RIGHT_OPEN
            }
            if (!property.isDriverDoorOpen && !property.isPassengerDoorOpen &&
                property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_REAR_RIGHT_OPEN
                } else {
                    DOORS_REAR_LEFT_OPEN
                }
            }
            if (!property.isDriverDoorOpen && !property.isPassengerDoorOpen &&
                !property.isDriverRearDoorOpen && property.isPassengerRearDoorOpen) {
                returningKey = if (vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: true) {
                    DOORS_REAR_LEFT_OPEN
                } else {
                    DOORS_REAR_RIGHT_OPEN
                }
            }
            if (!property.isDriverDoorOpen && !property.isPassengerDoorOpen &&
                !property.isDriverRearDoorOpen && !property.isPassengerRearDoorOpen) {
                returningKey = DOORS_ALL_CLOSED
            }
            // Hyphens become underscores and lowercase also drops the camel case, so
            // "doors-rearLeft-rearRight-open" is returned as "doors_rearleft_rearright_open".
            return returningKey.replace("-", "_").lowercase()
        }

    override fun toString(): String {
        return "VHRDoorStatusMapper(property=$property, vehicle=$vehicle)"
    }

    /**
     * Two mappers are equal when both property and vehicle are equal; == on the nullable vehicle
     * lets two null vehicles match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VHRDoorStatusMapper) return false

        if (property != other.property) return false
        if (vehicle != other.vehicle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = property.hashCode()
        // Combines the same two fields that equals compares; a null vehicle adds 0, so a property
        // hash h with no vehicle gives 31 * h.
        result = 31 * result + (vehicle?.hashCode() ?: 0)
        return result
    }

    /**
     * The tag getters return these values as written, so tags mix hyphenated lower case and upper
     * case underscore forms, and only the key getters normalize them. The upper case values are
     * used only by doorStatusTags.
     */
    companion object {
        private const val DOORS_ALL_CLOSED = "doors-all-closed"
        private const val DOORS_ALL_OPEN = "doors-all-open"
        private const val DOORS_FRONT_OPEN = "doors-front-open"
        private const val DOORS_DRIVER_REAR_OPEN = "DOORS_DRIVER_REAR_OPEN"
        private const val DOORS_PASSENGER_REAR_OPEN = "DOORS_PASSENGER_REAR_OPEN"
        private const val DOORS_PASSENGER_OPEN = "DOORS_PASSENGER_OPEN"
        private const val DOORS_REAR_OPEN = "doors-rear-open"
        private const val DOORS_DRIVER_OPEN = "DOORS_DRIVER_OPEN"
        private const val DOORS_FRONT_LEFT_FRONT_RIGHT_REAR_RIGHT_OPEN =
            "doors-frontLeft-frontRight-rearRight-open"
        private const val DOORS_FRONT_LEFT_FRONT_RIGHT_REAR_LEFT_OPEN =
            "doors-frontLeft-frontRight-rearLeft-open"
        private const val DOORS_FRONT_LEFT_FRONT_RIGHT_OPEN =
            "doors-frontLeft-frontRight-open"
        private const val DOORS_FRONT_RIGHT_REAR_LEFT_REAR_RIGHT_OPEN =
            "doors-frontRight-rearLeft-rearRight-open"
        private const val DOORS_FRONT_LEFT_REAR_LEFT_REAR_RIGHT_OPEN =
            "doors-frontLeft-rearLeft-rearRight-open"
        private const val DOORS_FRONT_RIGHT_REAR_RIGHT_OPEN =
            "doors-frontRight-rearRight-open"
        private const val DOORS_FRONT_LEFT_REAR_LEFT_OPEN =
            "doors-frontLeft-rearLeft-open"
        private const val DOORS_FRONT_RIGHT_REAR_LEFT_OPEN =
            "doors-frontRight-rearLeft-open"
        private const val DOORS_FRONT_LEFT_REAR_RIGHT_OPEN =
            "doors-frontLeft-rearRight-open"
        private const val DOORS_REAR_LEFT_OPEN = "doors-rearLeft-open"
        private const val DOORS_REAR_RIGHT_OPEN = "doors-rearRight-open"
        private const val DOORS_FRONT_LEFT_OPEN = "doors-frontLeft-open"
        private const val DOORS_FRONT_RIGHT_OPEN = "doors-frontRight-open"
        private const val DOORS_REAR_LEFT_REAR_RIGHT_OPEN =
            "doors-rearLeft-rearRight-open"
        private const val HOOD_TRUNK_ALL_OPEN = "hoodTrunk-all-open"
        private const val HOOD_TRUNK_HOOD_OPEN = "hoodTrunk-hood-open"
        private const val HOOD_TRUNK_TRUNK_OPEN = "hoodTrunk-trunk-open"
        private const val HOOD_TRUNK_ALL_CLOSED = "hoodTrunk-all-closed"
        private const val HOOD_TRUNK_HOOD_CLOSED = "hoodTrunk-hood-closed"
        private const val HOOD_TRUNK_TRUNK_CLOSED = "hoodTrunk-trunk-closed"
    }
}
