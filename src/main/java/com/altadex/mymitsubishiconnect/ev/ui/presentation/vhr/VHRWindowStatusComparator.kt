/*
 * Orders vehicle health properties by the window index that VHRWindowStatusMapper derives for each
 * one.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.sections.vhr.VHRWindowStatusMapper

class VHRWindowStatusComparator : Comparator<VehicleHealthProperty> {
    override fun compare(o1: VehicleHealthProperty, o2: VehicleHealthProperty): Int {
        // Mappers are rebuilt for both operands on every compare call, and none are cached.
        val vhrWindowStatusMapper1 = VHRWindowStatusMapper(o1)
        val window1 = vhrWindowStatusMapper1.getWindowIndex()

        val vhrWindowStatusMapper2 = VHRWindowStatusMapper(o2)
        val window2 = vhrWindowStatusMapper2.getWindowIndex()

        // Ascending order, with the lower index first.
        return compareValues(window1, window2)
    }
}
