/*
 * Orders vehicle health properties by the door position index that VHRDoorStatusMapper computes
 * for each one.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDoorStatusMapper

class VHRDoorStatusComparator: Comparator<VehicleHealthProperty> {
    override fun compare(o1: VehicleHealthProperty, o2: VehicleHealthProperty): Int {
        // A fresh mapper is built for each operand on every comparison, so each compare call
        // creates two mappers.
        val firstMapper = VHRDoorStatusMapper(o1)
        val firstDoorIndex = firstMapper.doorPositionIndex

        val secondMapper = VHRDoorStatusMapper(o2)
        val secondDoorIndex = secondMapper.doorPositionIndex

        return compareValues(firstDoorIndex, secondDoorIndex);
    }
}
