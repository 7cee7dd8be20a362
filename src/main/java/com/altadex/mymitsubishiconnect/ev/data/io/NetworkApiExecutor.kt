/*
 * Turns the service's callback-based send into suspending calls that return a ResultAPI. Each
 * execute suspends until the response handler fires. It then checks the response map for the error
 * key and routes to manageError if found; otherwise it converts the map into a typed object
 * through a Gson round trip or into a JSONObject. The parameters provider is not used here but is
 * exposed to data sources that delegate to this executor.
 */
package com.altadex.mymitsubishiconnect.ev.data.io

import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.comms.protocol.http.HttpCall
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.isActive
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NetworkApiExecutor(
        val service: AtspService,
        val gson: Gson,
        val parameters: EvParametersProvider
) : ApiInterface {

    @Suppress("UNCHECKED_CAST")
    override suspend fun <T> execute(call: HttpCall, type: Type): ResultAPI<T> = suspendCoroutine { continuation ->
        // The service may call back more than once; only the first response is used
        var isResumed = false
        service.send(call, object : ResponseHandler2 {
            override fun handleResponse(map: HashMap<String, Any?>) {
                if (isResumed) return
                else isResumed = true
                val res = if (map.containsKey("atsp_service_error")) {
                    manageError(map)
                } else try {
                    // The map is serialized to JSON text and parsed back into the requested type;
                    // any failure along the way is returned as OnError rather than thrown to the
                    // caller.
                    val json = gson.toJson(map)
                    val result = gson.fromJson<T>(json, type) as T
                    ResultAPI.OnSuccess(result)
                } catch (e: Exception) {
                    ResultAPI.OnError(e)
                }
                // The result is delivered whether or not the coroutine is still active.
                continuation.resume(res)
            }
        })
    }

    override suspend fun execute(call: HttpCall): ResultAPI<JSONObject> = suspendCoroutine { continuation ->
        // The service may call back more than once; only the first response is used
        var isResumed = false
        service.send(call, object : ResponseHandler2 {
            override fun handleResponse(map: HashMap<String, Any?>) {
                if (isResumed) return
                else isResumed = true
                val res = if (map.containsKey("atsp_service_error")) {
                    manageError(map)
                } else try {
                    // Only a JSONException is caught here and turned into OnError.
                    val json = JSONObject(map)
                    ResultAPI.OnSuccess(json)
                } catch (e: JSONException) {
                    ResultAPI.OnError(e)
                }
                continuation.resume(res)
            }
        })
    }

    /**
     * Passes on the service's own Error when one is present under the error key. Any other value
     * there, such as a plain string or null, becomes a generic user-facing connection message
     * instead.
     */
    fun manageError(map: HashMap<String, Any?>): ResultAPI.OnError {
        return if (map["atsp_service_error"] is Error) {
            val error = map["atsp_service_error"] as Error
            ResultAPI.OnError(error)
        } else {
            val exception = Exception("Unable to connect to the Dealer Services system at this time.\nPlease try again later.")
            ResultAPI.OnError(exception)
        }
    }
}
