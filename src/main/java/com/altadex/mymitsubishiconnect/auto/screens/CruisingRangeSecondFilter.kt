package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.model.property.VehicleHealthProperty

/**
 * Matches the "cruisingRangeSecond" vehicle health property.
 */
object CruisingRangeSecondFilter : (VehicleHealthProperty) -> Boolean {
    override fun invoke(it: VehicleHealthProperty): Boolean {
        // Exact equality, so keys that merely contain this text are not matched.
        return it.key == "cruisingRangeSecond"
    }
}
