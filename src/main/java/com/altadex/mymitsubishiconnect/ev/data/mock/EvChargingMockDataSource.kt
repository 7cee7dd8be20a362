/*
 * Fetches real charging-control responses through the delegated network executor and rewrites the
 * reported battery level so it climbs between polls. Both getters read token and vin from the
 * executor's parameters and run their call. Each successful response then goes through a shared
 * counter: the first seeds it from its own battery life (or 0) and is left unchanged, and later
 * ones are overwritten with the next count. Because both getters share battCount, alternating them
 * advances a single sequence.
 */
package com.altadex.mymitsubishiconnect.ev.data.mock

import com.valrira.atsp.service.call.ev.charge.GetChargingControl
import com.valrira.atsp.service.call.ev.charge.GetChargingControlDGE
import com.altadex.mymitsubishiconnect.ev.data.EvChargingDataSource
import com.altadex.mymitsubishiconnect.ev.data.io.ApiInterface
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.data.model.response.ChargingControlResponse
import com.altadex.mymitsubishiconnect.ev.exception.NoVehicleException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class EvChargingMockDataSource(
    val networkExecutor: NetworkApiExecutor
) : EvChargingDataSource, ApiInterface by networkExecutor {
    /**
     * Last simulated battery level; null until the first successful response, and kept for this
     * instance's lifetime.
     */
    private var battCount: Int? = null

    override suspend fun getChargingControl(): ResultAPI<ChargingControlResponse> {
        val parameters = networkExecutor.parameters
        // With no vehicle, returns an error before any call is made; a vehicle set without token
        // or vin makes the !! below throw.
        if (parameters.vehicle == null) return ResultAPI.OnError(NoVehicleException())
        val token: String = parameters.token!!
        val vin: String = parameters.vin!!
        val call = GetChargingControl(token, vin)
        // Simulates charging: the battery level steps up on each poll and wraps after 100
        return execute<ChargingControlResponse>(call, ChargingControlResponse::class.java).map {
            if (battCount == null) {
                battCount = it.data.hvInitial?.hvBatteryLife ?: 0
            } else {
                // Example: seeded at 98, later polls report 99, 100, 0, 1.
                battCount = if (battCount == 100)
                    0
                else
                    battCount!! + 1
                // If hvInitial is null, the counter still advances but nothing in the response
                // changes.
                it.data.hvInitial?.hvBatteryLife = battCount
            }
            return@map ResultAPI.OnSuccess(it)
        }
    }

    override suspend fun getChargingControlDGE(): ResultAPI<ChargingControlResponse> {
        val parameters = networkExecutor.parameters
        if (parameters.vehicle == null) return ResultAPI.OnError(NoVehicleException())
        val token: String = parameters.token!!
        val vin: String = parameters.vin!!
        val call = GetChargingControlDGE(token, vin)
        // Simulates charging: the battery level steps up on each poll and wraps after 100
        return execute<ChargingControlResponse>(call, ChargingControlResponse::class.java).map {
            if (battCount == null) {
                battCount = it.data.hvInitial?.hvBatteryLife ?: 0
            } else {
                battCount = if (battCount == 100)
                    0
                else
                    battCount!! + 1
                it.data.hvInitial?.hvBatteryLife = battCount
            }
            return@map ResultAPI.OnSuccess(it)
        }
    }
}
