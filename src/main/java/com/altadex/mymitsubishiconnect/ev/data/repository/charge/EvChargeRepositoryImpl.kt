/*
 * Sends charging start and stop commands as remote operations, fetches the charging-control state,
 * and caches it locally. chargeStart and chargeStop turn an action into a payload and pass it,
 * with an operation name, to the inherited performOperation, returning its flow. The two suspend
 * getters run each data-source response through the mapper. The local methods write and read the
 * model as JSON under one app-data key.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository.charge

import android.util.Log
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.altadex.mymitsubishiconnect.ev.data.EvChargingDataSource
import com.altadex.mymitsubishiconnect.ev.data.repository.BaseRepository
import com.altadex.mymitsubishiconnect.ev.domain.mapper.ChargingControlModelMapper
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

class EvChargeRepositoryImpl(
    parametersProvider: EvParametersProvider,
    val dataSource: EvChargingDataSource,
    val chargingControlModelMapper: ChargingControlModelMapper = ChargingControlModelMapper(),
    analytics: EvFirebaseAnalytics
) : BaseRepository(parametersProvider, analytics), EvChargeRepository {

    /**
     * The same instance writes the cached model and parses it back, so both sides use this date
     * pattern.
     */
    private val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .create()

    override fun chargeStart(): Flow<ROResultAPI<HashMap<String, Any>>> {
        val chargeStartPayload = chargingControlModelMapper.toPayload(ChargingControlModel.Action.START)
        // Start and stop differ only in operation name and action; both pass an empty string as
        // the second argument.
        return performOperation(RemoteOperationConstants.OperationName.RemoteChargingControl.toString(), "", chargeStartPayload.toRoOptions())
    }

    override fun chargeStop(): Flow<ROResultAPI<HashMap<String, Any>>> {
        val chargeStopPayload = chargingControlModelMapper.toPayload(ChargingControlModel.Action.STOP)
        return performOperation(RemoteOperationConstants.OperationName.RemoteChargingControlStop.toString(), "", chargeStopPayload.toRoOptions())
    }

    override suspend fun getChargeControl(): ResultAPI<ChargingControlModel> {
        return dataSource.getChargingControl().map {
            // Any exception from the mapper becomes OnError with its stack trace printed, so a
            // malformed response is not thrown to the caller.
            try {
                val mapResponse = chargingControlModelMapper.fromResponse(it)
                ResultAPI.OnSuccess(mapResponse)
            } catch (e: Exception) {
                e.printStackTrace()
                ResultAPI.OnError(e)
            }
        }
    }

    /**
     * Same conversion as getChargeControl, applied to the DGE source.
     */
    override suspend fun getChargeControlDGE(): ResultAPI<ChargingControlModel> = dataSource.getChargingControlDGE().map {
        try {
            val mapResponse = chargingControlModelMapper.fromResponse(it)
            ResultAPI.OnSuccess(mapResponse)
        } catch (e: Exception) {
            e.printStackTrace()
            ResultAPI.OnError(e)
        }
    }

    override fun getChargeControlFromLocal(): ChargingControlModel? {
        val chargeControlString = parameters.getStringFromAppData("key_ev_charging_control")
        Log.d("PHEV", "getChargeControlFromLocal: $chargeControlString")
        // Yields null when nothing is stored or the text is not valid JSON; only
        // JsonSyntaxException is caught, so other failures still propagate.
        return try {
            chargeControlString?.let { gson.fromJson(it, ChargingControlModel::class.java) }
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    override fun storeChargeControl(chargeControl: ChargingControlModel?) {
        // Gson writes a null model as the text "null", which getChargeControlFromLocal reads back
        // as null.
        val chargeToJson = gson.toJson(chargeControl)
        parameters.storeToAppData("key_ev_charging_control", chargeToJson)
    }
}
