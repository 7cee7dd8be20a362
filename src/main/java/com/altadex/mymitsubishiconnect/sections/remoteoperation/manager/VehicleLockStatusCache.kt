/*
 * Pairs a door lock status health property with its last update time in milliseconds.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation.manager

import com.valrira.atsp.service.model.property.VehicleHealthProperty

internal data class VehicleLockStatusCache(
    val vehicleDoorLockUnlockProperty: VehicleHealthProperty,
    val timestampMilliSecond: Long
)
