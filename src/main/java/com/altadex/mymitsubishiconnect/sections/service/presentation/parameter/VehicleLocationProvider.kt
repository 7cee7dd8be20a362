/*
 * Provides the stored vehicle location and a fixed search radius. The location is read once from
 * storage under key_vehicle_location, with an empty VehicleLocationModel as the fallback argument.
 * The same object is returned on every later call.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.parameter

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.VehicleLocationModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.LocationParameterProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper

class VehicleLocationProvider(
    private val localStorage: PreferenceHelper
) : LocationParameterProvider {

    private val location by lazy {
        localStorage.getValueOfType(
            "key_vehicle_location",
            VehicleLocationModel(),
            VehicleLocationModel::class.java
        ) as VehicleLocationModel
    }

    override fun getVehicleLocation(): VehicleLocationModel = location

    /**
     * Returns the constant 250 no matter what is stored.
     */
    override fun getSearchRadius(): Int = 250

}
