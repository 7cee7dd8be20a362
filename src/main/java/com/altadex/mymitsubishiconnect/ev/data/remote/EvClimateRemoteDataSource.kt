/*
 * Retrieves the vehicle's climate control state from the remote service. It reads the shared
 * network executor's parameters once and requires both a token and a VIN, returning a
 * NoVehicleException error for whichever is missing first. With both present, it sends a
 * GetClimateControl request through the delegated execute.
 */
package com.altadex.mymitsubishiconnect.ev.data.remote

import com.valrira.atsp.service.call.ev.climate.GetClimateControl
import com.altadex.mymitsubishiconnect.ev.data.EvClimateDataSource
import com.altadex.mymitsubishiconnect.ev.data.io.ApiInterface
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.data.model.response.EvClimateResponse
import com.altadex.mymitsubishiconnect.ev.exception.NoVehicleException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class EvClimateRemoteDataSource constructor(
    private val networkExecutor: NetworkApiExecutor
) : EvClimateDataSource, ApiInterface by networkExecutor {
    override suspend fun getClimateControl(): ResultAPI<EvClimateResponse> {
        val parameters = networkExecutor.parameters
        // Token is checked first, so with both values missing the error mentions only the token.
        val token = parameters.token ?: return ResultAPI.OnError(
            NoVehicleException("Token == null")
        )
        val vin = parameters.vin ?: return ResultAPI.OnError(NoVehicleException("Vin == null"))
        return execute(GetClimateControl(token, vin), EvClimateResponse::class.java)
    }
}
