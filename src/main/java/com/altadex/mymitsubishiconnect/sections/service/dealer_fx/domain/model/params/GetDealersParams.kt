/*
 * Bundles a vehicle location and an integer distance into one immutable argument object.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.VehicleLocationModel

data class GetDealersParams(val vehicleLocationModel: VehicleLocationModel, val distance: Int)
