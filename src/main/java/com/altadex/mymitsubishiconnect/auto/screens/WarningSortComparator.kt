/*
 * Sorts vehicle health properties by the position of each item's mKey in a caller-supplied list.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.model.property.VehicleHealthProperty

class WarningSortComparator<T>(
    private val warningSortingOrder: List<String>
) : java.util.Comparator<T> {
    /**
     * indexOf gives -1 for an absent key, so with the order [x, y] an item keyed z sorts before
     * both.
     */
    override fun compare(o: T, o1: T): Int =
        compareValues(warningSortingOrder.indexOf((o as VehicleHealthProperty).mKey), warningSortingOrder.indexOf((o1 as VehicleHealthProperty).mKey))
}
