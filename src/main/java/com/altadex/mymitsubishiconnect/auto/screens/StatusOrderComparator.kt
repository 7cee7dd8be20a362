/*
 * Sorts vehicle health properties by a rank that the caller maps from each item's mKey, with lower
 * ranks first.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.model.property.VehicleHealthProperty

class StatusOrderComparator<T>(
    private val statusOrderMap: Map<String, Int>
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Compare based on the order defined in the map
        val o1Item = o1 as VehicleHealthProperty
        val o2Item = o2 as VehicleHealthProperty
        // A key missing from the map ranks Int.MAX_VALUE, so with {a=0, b=1} an item keyed c sorts
        // after both and ties with other unranked items.
        val order1 = statusOrderMap[o1Item.mKey] ?: Int.MAX_VALUE
        val order2 = statusOrderMap[o2Item.mKey] ?: Int.MAX_VALUE
        return compareValues(order1, order2)
    }
}
