package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDoorStatusMapper

class VHRDoorStatusComparator: Comparator<VehicleHealthProperty> {
    /**
     * Orders by door position index. A fresh mapper is built for both properties on every single
     * comparison.
     */
    override fun compare(o1: VehicleHealthProperty, o2: VehicleHealthProperty): Int {
        val vhrDoorStatusMapper = VHRDoorStatusMapper(o1)
        val doorO1 = vhrDoorStatusMapper.doorPositionIndex

        val vhrDoorStatusMapper2 = VHRDoorStatusMapper(o2)
        val doorO2 = vhrDoorStatusMapper2.doorPositionIndex

        return compareValues(doorO1, doorO2);
    }
}
