/*
 * Builds sort keys that keep same-key status properties, such as several doors, apart by position.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum

class ProcessVHRPropertyInterface : VHRPresenter.SortingPropertyInterface {
    // Sort key: the property key, suffixed with its position for door, light and window statuses
    override fun getKey(property: VehicleHealthProperty?): String? {
        var key = property?.key
        // Matching ignores case, but the returned key keeps the property's original casing.
        if (property?.key.equals(VHRItemEnum.DOOR_STATUS.getKey(), ignoreCase = true)) {
            // Adds doorPosition's string form directly, and a null position appends the text null.
            key = key + property?.doorPosition
        } else if (property?.key.equals("lightStatus", ignoreCase = true)) {
            key = key + (property?.lightPosition?.value)
        } else if (property?.key.equals(VHRItemEnum.WINDOW_STATUS.getKey(), ignoreCase = true)) {
            key = key + (property?.windowPosition?.value)
        }
        // A null property fails every check and yields null.
        return key
    }
}
