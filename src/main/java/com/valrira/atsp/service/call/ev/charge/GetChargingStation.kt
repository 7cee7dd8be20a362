/*
 * Requests charging stations around a point and turns the JSON reply into a result map. getRequest
 * sends the latitude, the longitude, a radius that depends on the country, and the country as
 * template values. processJson either parses the body with Gson into a ChargingStationResponse or
 * records an Error.
 */
package com.valrira.atsp.service.call.ev.charge

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.atsp.service.model.ev.charging.ChargingStationResponse
import com.valrira.atsp.service.model.exception.Error
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class GetChargingStation(private val lat: Double, private val lng: Double, private val country: String, private val token : String) : JsonHttpCall() {
    override fun getCallName(): String = "GetChargingStation"

    override fun getRequest(): HttpBase {
        // The two branches differ in type. For "JP" the radius is the Double 0.1 (10000 ×
        // 0.00001), written as "0.1"; for any other country it is the Int 10000, written as
        // "10000".
        val radius = if(country == "JP") 10000 * 0.00001 else 10000
        val templateParam = HashMap<String, String>().apply {
            this["\${lat}"] = lat.toString()
            this["\${long}"] = lng.toString()
            this["\${radius}"] = radius.toString()
            this["\${country}"] = country
        }

        return createRequest(HttpCall.Method.Get, templateParam, token, null)
    }

    override fun processJson(json: JSONObject?): HashMap<String, Any> {
        val response: HashMap<String, Any> = HashMap()
        val errorCode = json?.optString("code", "")
        val errorDescription = json?.optString("description", "")
        // An absent or empty "code" field is read as success, and only then is the body parsed.
        // Any non-empty code skips parsing and reports the description instead.
        if(errorCode.isNullOrEmpty()) {
            try {
                val objectMapper = Gson()
                val chargingStationResponse: ChargingStationResponse = objectMapper.fromJson(json.toString(), ChargingStationResponse::class.java)
                response["data"] = chargingStationResponse
            } catch (e: java.lang.Exception) {
                // A parse failure is reported with the exception message and the empty or null
                // errorCode.
                response["atsp_service_error"] = Error("", e.message, errorCode)
            }
        }
        else {
            response["atsp_service_error"] = Error("", errorDescription, errorCode)
        }
        // The map holds exactly one entry, either "data" or "atsp_service_error".
        return response
    }
}
