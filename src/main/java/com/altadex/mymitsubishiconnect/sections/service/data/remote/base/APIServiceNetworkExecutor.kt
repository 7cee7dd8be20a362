package com.altadex.mymitsubishiconnect.sections.service.data.remote.base

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.google.gson.Gson
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.comms.protocol.http.HttpCall
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * Sends the service calls through the app's service and hands back their replies: the reply read
 * into the given type, or the service's error.
 */
class APIServiceNetworkExecutor(
    private val apiService: AtspService2,
    private val jsonMapper: Gson,
    private val parametersProvider: ParametersProvider
) : APIServiceNetwork {

    private suspend fun send(call: HttpCall?): HashMap<*, *> = suspendCancellableCoroutine { continuation ->
        apiService.send(call, ResponseHandler2 { response ->
            if (continuation.isActive) continuation.resume(response ?: HashMap<String, Any>())
        })
    }

    private fun <T> read(response: HashMap<*, *>, type: Class<T>): ResultAPI<T> {
        (response[SERVICE_ERROR] as? Throwable)?.let { return ResultAPI.OnError(it) }
        return try {
            ResultAPI.OnSuccess(jsonMapper.fromJson(jsonMapper.toJson(response), type))
        } catch (e: Exception) {
            ResultAPI.OnError(e)
        }
    }

    override suspend fun <T> executeService(call: JsonHttpCall?, type: Class<T>): ResultAPI<T> =
        read(send(call), type)

    /** The reply's "data" when the call puts its document there, else the reply as JSON. */
    override suspend fun execute(call: HttpCall?): ResultAPI<Any> {
        val response = send(call)
        return (response[SERVICE_ERROR] as? Throwable)?.let { ResultAPI.OnError(it) }
            ?: ResultAPI.OnSuccess(response["data"] ?: JSONObject(response))
    }

    override suspend fun <T> execute(call: HttpCall?, type: Class<T>): ResultAPI<T> = read(send(call), type)

    companion object {
        private const val SERVICE_ERROR = "atsp_service_error"
    }
}
