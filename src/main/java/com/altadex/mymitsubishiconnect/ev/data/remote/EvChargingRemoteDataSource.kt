/*
 * Reads a vehicle's charging control state from the remote service through two calls, a standard
 * one and a DGE one, that differ only in the request type they build. Both take the token and VIN
 * from the shared network executor's parameters and return a NoVehicleException error if either is
 * null. Otherwise they pass the request to execute, delegated to the same executor, with
 * ChargingControlResponse as the type to decode into.
 */
package com.altadex.mymitsubishiconnect.ev.data.remote

import com.valrira.atsp.service.call.ev.charge.GetChargingControl
import com.valrira.atsp.service.call.ev.charge.GetChargingControlDGE
import com.altadex.mymitsubishiconnect.ev.data.EvChargingDataSource
import com.altadex.mymitsubishiconnect.ev.data.io.ApiInterface
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.data.model.response.ChargingControlResponse
import com.altadex.mymitsubishiconnect.ev.exception.NoVehicleException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class EvChargingRemoteDataSource constructor(
    private val networkExecutor: NetworkApiExecutor
) : EvChargingDataSource, ApiInterface by networkExecutor {
    override suspend fun getChargingControl(): ResultAPI<ChargingControlResponse> {
        // Token is checked before VIN, so when both are missing the error message names only the
        // token.
        val token = networkExecutor.parameters.token ?: return ResultAPI.OnError(
            NoVehicleException("Token == null")
        )
        val vin = networkExecutor.parameters.vin ?: return ResultAPI.OnError(NoVehicleException("Vin == null"))
        return execute(GetChargingControl(token, vin), ChargingControlResponse::class.java)
    }

    override suspend fun getChargingControlDGE(): ResultAPI<ChargingControlResponse> {
        val token = networkExecutor.parameters.token ?: return ResultAPI.OnError(
            NoVehicleException("Token == null")
        )
        val vin = networkExecutor.parameters.vin ?: return ResultAPI.OnError(NoVehicleException("Vin == null"))
        return execute(GetChargingControlDGE(token, vin), ChargingControlResponse::class.java)
    }
}
