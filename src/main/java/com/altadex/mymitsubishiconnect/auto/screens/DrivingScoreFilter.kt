/*
 * Predicate that keeps vehicle health properties whose key contains the DRIVING_SCORE key anywhere
 * within it, not only on an exact match.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum

object DrivingScoreFilter : (VehicleHealthProperty) -> Boolean {
    override fun invoke(it: VehicleHealthProperty): Boolean {
        return it.key.contains(VHRItemEnum.DRIVING_SCORE.key)
    }
}
