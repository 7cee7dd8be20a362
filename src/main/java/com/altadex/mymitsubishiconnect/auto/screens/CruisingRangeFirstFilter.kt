/*
 * Singleton predicate that can be passed directly wherever a (VehicleHealthProperty) -> Boolean is
 * expected, such as a list filter.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.model.property.VehicleHealthProperty

/**
 * Matches the "cruisingRangeFirst" vehicle health property.
 */
object CruisingRangeFirstFilter : (VehicleHealthProperty) -> Boolean {
    override fun invoke(it: VehicleHealthProperty): Boolean {
        // The match is exact and case-sensitive, so keys that only contain this text do not match.
        return it.key == "cruisingRangeFirst"
    }
}
