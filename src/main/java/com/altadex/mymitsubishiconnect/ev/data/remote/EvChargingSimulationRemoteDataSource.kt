/*
 * Asks the remote service for a charging cost estimate. The year, month, base cost and timezone
 * come from the caller's payload, while the token and VIN come from the shared network executor's
 * parameters. If either of these is null, the call returns a NoVehicleException error instead of
 * sending a request.
 */
package com.altadex.mymitsubishiconnect.ev.data.remote

import com.valrira.atsp.service.call.ev.charge.GetChargingCost
import com.altadex.mymitsubishiconnect.ev.data.EvChargingSimulationDataSource
import com.altadex.mymitsubishiconnect.ev.data.io.ApiInterface
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.data.model.payload.GetChargingCostPayload
import com.altadex.mymitsubishiconnect.ev.data.model.response.GetChargingCostResponse
import com.altadex.mymitsubishiconnect.ev.exception.NoVehicleException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class EvChargingSimulationRemoteDataSource constructor(
    private val networkExecutor: NetworkApiExecutor
) : EvChargingSimulationDataSource, ApiInterface by networkExecutor {
    override suspend fun getChargingCost(chargingCostPayload: GetChargingCostPayload): ResultAPI<GetChargingCostResponse> {
        val token = networkExecutor.parameters.token ?: return ResultAPI.OnError(
            NoVehicleException("Token == null")
        )
        val vin = networkExecutor.parameters.vin ?: return ResultAPI.OnError(NoVehicleException("Vin == null"))
        // Arguments are positional, with the VIN first and the token last, so their order must
        // match the GetChargingCost constructor.
        return execute(
            GetChargingCost(
                vin,
                chargingCostPayload.year,
                chargingCostPayload.month,
                chargingCostPayload.baseCost,
                chargingCostPayload.timezone,
                token
            ),
            GetChargingCostResponse::class.java
        )
    }
}
