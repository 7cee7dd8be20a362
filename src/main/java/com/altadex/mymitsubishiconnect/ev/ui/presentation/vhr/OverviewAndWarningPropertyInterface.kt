/*
 * Sort key strategy returning a property's raw key without any position suffix.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty

class OverviewAndWarningPropertyInterface : VHRPresenter.SortingPropertyInterface {
    override fun getKey(property: VehicleHealthProperty?): String? {
        // Null property in, null key out.
        return property?.key;
    }
}
