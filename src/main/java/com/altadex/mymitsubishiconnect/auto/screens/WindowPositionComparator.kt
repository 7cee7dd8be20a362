/*
 * Sorts vehicle health properties by the window index that VHRWindowStatusMapper derives from each
 * item, so window entries appear in a fixed positional order.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.sections.vhr.VHRWindowStatusMapper

class WindowPositionComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Compare based on the window index
        val o1Item = o1 as VehicleHealthProperty
        // T must be a VehicleHealthProperty at runtime, or these casts throw ClassCastException
        // during the sort.
        val o2Item = o2 as VehicleHealthProperty
        val order1 = VHRWindowStatusMapper(o1Item).getWindowIndex()
        val order2 = VHRWindowStatusMapper(o2Item).getWindowIndex()
        // Ascending order, so a lower window index sorts first.
        return compareValues(order1, order2)
    }
}
