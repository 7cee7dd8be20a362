/*
 * Predicate that keeps vehicle health properties whose key contains the VEHICLE_DTC key anywhere
 * within it, not only on an exact match.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum

object VehicleDtcFilter : (VehicleHealthProperty) -> Boolean {
    override fun invoke(it: VehicleHealthProperty): Boolean {
        return it.key.contains(VHRItemEnum.VEHICLE_DTC.key)
    }
}
