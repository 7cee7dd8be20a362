/*
 * Predicate that keeps vehicle health properties whose key contains the VEHICLE_DTC key as a
 * substring; it applies the same test as VehicleDtcFilter.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum

object VehicleDtcItemFilter : (VehicleHealthProperty) -> Boolean {
    override fun invoke(it: VehicleHealthProperty): Boolean {
        return it.key.contains(VHRItemEnum.VEHICLE_DTC.key)
    }
}
