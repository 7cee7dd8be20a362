/*
 * Reads and writes vehicle schedules for climate control (two mapper variants) and for charging.
 * Each read takes the VIN from the inherited parameters, fetches raw data from scheduleDataSource
 * and converts it with the matching mapper into a domain model, turning any mapper exception into
 * OnError. Each write converts a model into a payload with the same mapper and passes it as
 * options to the inherited performOperation, returning its Flow of remote-operation results.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository.schedule

import android.util.Log
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.ev.data.EvScheduleDataSource
import com.altadex.mymitsubishiconnect.ev.data.repository.BaseRepository
import com.altadex.mymitsubishiconnect.ev.domain.mapper.ChargingControlSchedulerModelMapper
import com.altadex.mymitsubishiconnect.ev.domain.mapper.ClimateControlBESchedulerMapper
import com.altadex.mymitsubishiconnect.ev.domain.mapper.ClimateControlSchedulerMapper
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.exception.NoVehicleException
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.altadex.mymitsubishiconnect.tools.ResultAPI.OnError
import com.altadex.mymitsubishiconnect.tools.ResultAPI.OnSuccess
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

/**
 * The three mappers default to instances built once, when the repository is constructed, from
 * parameters.vehicle; a caller can supply its own.
 */
class EvScheduleRepositoryImpl(
    parameters: EvParametersProvider,
    analytics: EvFirebaseAnalytics,
    private val scheduleDataSource: EvScheduleDataSource,
    private val climateScheduleMapper: ClimateControlSchedulerMapper =
        ClimateControlSchedulerMapper(parameters.vehicle),
    private val climateControlBESchedulerMapper: ClimateControlBESchedulerMapper =
        ClimateControlBESchedulerMapper(parameters.vehicle),
    private val chargingSchedulerMapper: ChargingControlSchedulerModelMapper =
        ChargingControlSchedulerModelMapper(parameters.vehicle)
) : BaseRepository(parameters, analytics), EvScheduleRepository {

    override suspend fun getEvClimateScheduleList(): ResultAPI<ClimateControlSchedulerModel> {
        // A missing VIN ends the call with NoVehicleException before the data source is called.
        val vin = parameters.vin ?: return OnError(NoVehicleException("Vin == null"))
        return scheduleDataSource.getEvClimateScheduleList(vin).map { data ->
            try {
                OnSuccess(climateScheduleMapper.fromResponse(data))
            } catch (e: Exception) {
                e.printStackTrace()
                OnError(e)
            }
        }
    }

    override suspend fun getClimateBEScheduleList(): ResultAPI<ClimateControlSchedulerModel> {
        val vin = parameters.vin ?: return OnError(NoVehicleException("Vin == null"))
        // Same flow as getEvClimateScheduleList, but the data comes from getClimateBEScheduleList
        // and is converted by the BE mapper.
        return scheduleDataSource.getClimateBEScheduleList(vin).map { data ->
            try {
                OnSuccess(climateControlBESchedulerMapper.fromResponse(data))
            } catch (e: Exception) {
                e.printStackTrace()
                OnError(e)
            }
        }
    }

    /**
     * No VIN check is done here; the operation name, an empty string and the mapper payload turned
     * into options are all handed to performOperation.
     */
    override suspend fun updateEvClimateScheduleList(
        model: ClimateControlSchedulerModel
    ): Flow<ROResultAPI<HashMap<String, Any>>> {
        return performOperation(
            RemoteOperationConstants.OperationName.RemoteClimateControlScheduler.toString(),
            "",
            climateScheduleMapper.toPayload(model).toRoOptions()
        )
    }

    /**
     * Uses the same operation name as updateEvClimateScheduleList; the two differ only in which
     * mapper builds the payload.
     */
    override suspend fun updateClimateBEScheduleList(
        model: ClimateControlSchedulerModel
    ): Flow<ROResultAPI<HashMap<String, Any>>> {
        return performOperation(
            RemoteOperationConstants.OperationName.RemoteClimateControlScheduler.toString(),
            "", climateControlBESchedulerMapper.toPayload(model).toRoOptions()
        )
    }

    override suspend fun getEvChargeScheduleList(): ResultAPI<ChargingControlSchedulerModel> {
        val vin = parameters.vin ?: return OnError(NoVehicleException("Vin == null"))
        return scheduleDataSource.getEvChargeScheduleList(vin).map {
            try {
                OnSuccess(chargingSchedulerMapper.fromResponse(it))
            } catch (e: Exception) {
                e.printStackTrace()
                OnError(e)
            }
        }
    }

    /**
     * Unlike the climate updates, this is not a suspend function.
     */
    override fun updateEvChargeScheduleList(data: ChargingControlSchedulerModel): Flow<ROResultAPI<HashMap<String, Any>>> {
        return performOperation(
            RemoteOperationConstants.OperationName.RemoteChargingControlScheduler.toString(),
            "",
            chargingSchedulerMapper.toPayload(data).let {
                // The payload is serialized to JSON only for the debug log; let returns the same
                // object, which is then turned into options.
                Log.d("TEST", "updateEvChargeScheduleList: " + Gson().toJson(it))
                it
            }.toRoOptions()
        )
    }
}
