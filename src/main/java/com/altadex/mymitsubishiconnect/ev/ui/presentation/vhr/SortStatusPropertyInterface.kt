/*
 * Produces position-suffixed sort keys with the same logic as ProcessVHRPropertyInterface, so
 * door, light and window entries differ per position.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum

class SortStatusPropertyInterface : VHRPresenter.SortingPropertyInterface {
    // Sort key: the property key, suffixed with its position for door, light and window statuses
    override fun getKey(property: VehicleHealthProperty?): String? {
        // Other property types keep their raw key unchanged.
        var key = property?.key
        if (property?.key.equals(VHRItemEnum.DOOR_STATUS.getKey(), ignoreCase = true)) {
            key = key + property?.doorPosition
        } else if (property?.key.equals("lightStatus", ignoreCase = true)) {
            // Appends the position's value, so a missing position gives a key ending in null.
            key = key + property?.lightPosition?.value
        } else if (property?.key.equals(VHRItemEnum.WINDOW_STATUS.getKey(), ignoreCase = true)) {
            key = key + property?.windowPosition?.value
        }
        return key
    }
}
