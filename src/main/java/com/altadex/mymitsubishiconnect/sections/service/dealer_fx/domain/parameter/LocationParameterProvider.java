/*
 * Supplies an int search radius and the vehicle's location, the inputs for a location-based dealer
 * search.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.VehicleLocationModel;

public interface LocationParameterProvider {
    int getSearchRadius();

    VehicleLocationModel getVehicleLocation();
}
