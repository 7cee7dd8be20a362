/*
 * Sorts vehicle health properties by the door position index that VHRDoorStatusMapper derives from
 * each item, so door entries appear in a fixed positional order.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDoorStatusMapper

class DoorPositionComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Compare based on the door position index
        val o1Item = o1 as VehicleHealthProperty
        // T must be a VehicleHealthProperty at runtime, or these casts throw ClassCastException
        // during the sort.
        val o2Item = o2 as VehicleHealthProperty
        val order1 = VHRDoorStatusMapper(o1Item).doorPositionIndex
        val order2 = VHRDoorStatusMapper(o2Item).doorPositionIndex
        // Ascending order, so a lower door index sorts first.
        return compareValues(order1, order2)
    }
}
