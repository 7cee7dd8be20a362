package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.odometer

import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.VehicleStateDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle.VehicleStateResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.valrira.atsp.service.call.services.GetVehicleStateCall

/**
 * The state the vehicle last reported, for its odometer and location.
 */
class VehicleStateRemoteDataSource(private val executor: APIServiceNetwork) : VehicleStateDataSource {

    override suspend fun getVehicleState(token: String, vin: String): ResultAPI<VehicleStateResponse> =
        executor.executeService(GetVehicleStateCall(token, vin), VehicleStateResponse::class.java)
}
