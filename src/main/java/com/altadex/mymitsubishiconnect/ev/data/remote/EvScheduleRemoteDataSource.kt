/*
 * Loads charging and climate schedule lists for a given VIN from the remote service. Unlike the
 * other remote sources here, the VIN arrives as an argument, so only the token is read from the
 * shared network executor's parameters, and without it each getter returns a NoVehicleException
 * error. The three getters differ only in the request type they build: charging schedules, climate
 * schedules and the AMS climate scheduler. The last two both decode into
 * ClimateControlSchedulerResponse.
 */
package com.altadex.mymitsubishiconnect.ev.data.remote

import com.valrira.atsp.service.call.ev.schedule.GetAMSClimateControlScheduler
import com.valrira.atsp.service.call.ev.schedule.GetChargingControlScheduler
import com.valrira.atsp.service.call.ev.schedule.GetClimateSchedules
import com.altadex.mymitsubishiconnect.ev.data.EvScheduleDataSource
import com.altadex.mymitsubishiconnect.ev.data.io.ApiInterface
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.data.model.payload.ChargingControlSchedulerPayload
import com.altadex.mymitsubishiconnect.ev.data.model.payload.ClimateControlSchedulerPayload
import com.altadex.mymitsubishiconnect.ev.data.model.response.ChargingControlSchedulerResponse
import com.altadex.mymitsubishiconnect.ev.data.model.response.ClimateControlSchedulerResponse
import com.altadex.mymitsubishiconnect.ev.exception.NoVehicleException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class EvScheduleRemoteDataSource constructor(
    private val networkExecutor: NetworkApiExecutor
) : EvScheduleDataSource, ApiInterface by networkExecutor {
    /**
     * The vin argument is used as given and is never compared with the VIN held in the executor's
     * parameters.
     */
    override suspend fun getEvChargeScheduleList(vin: String): ResultAPI<ChargingControlSchedulerResponse> {
        val token = networkExecutor.parameters.token ?: return ResultAPI.OnError(
            NoVehicleException("Token == null")
        )
        return execute(GetChargingControlScheduler(token, vin), ChargingControlSchedulerResponse::class.java)
    }

    /**
     * Decodes into ClimateControlSchedulerResponse, the same type as getClimateBEScheduleList, so
     * callers cannot tell the two sources apart by result type.
     */
    override suspend fun getEvClimateScheduleList(vin: String): ResultAPI<ClimateControlSchedulerResponse> {
        val token = networkExecutor.parameters.token ?: return ResultAPI.OnError(
            NoVehicleException("Token == null")
        )
        return execute(GetClimateSchedules(token, vin), ClimateControlSchedulerResponse::class.java)
    }

    /**
     * Same response type as getEvClimateScheduleList, but requested through
     * GetAMSClimateControlScheduler rather than GetClimateSchedules.
     */
    override suspend fun getClimateBEScheduleList(vin: String): ResultAPI<ClimateControlSchedulerResponse> {
        val token = networkExecutor.parameters.token ?: return ResultAPI.OnError(
            NoVehicleException("Token == null")
        )
        return execute(GetAMSClimateControlScheduler(token, vin), ClimateControlSchedulerResponse::class.java)
    }

    override suspend fun setEvChargeScheduleList(
        vin: String,
        payload: ChargingControlSchedulerPayload
    ): ResultAPI<ChargingControlSchedulerResponse> {
        TODO("Not yet implemented")
    }

    override suspend fun setEvClimateScheduleList(
        vin: String,
        payload: ClimateControlSchedulerPayload
    ): ResultAPI<ClimateControlSchedulerResponse> {
        TODO("Not yet implemented")
    }

    override suspend fun setClimateBEScheduleList(
        vin: String,
        payload: ClimateControlSchedulerPayload
    ): ResultAPI<ClimateControlSchedulerResponse> {
        TODO("Not yet implemented")
    }
}
