/*
 * Builds a GET request for packages matching a vehicle: model, year, make and any region or
 * country go into one JSON criteria object, sent as a query parameter with a language header.
 */
package com.valrira.atsp.service.call.services

import com.valrira.atsp.service.model.Vehicle
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONArray
import org.json.JSONObject

class GetPackagesCall(
    private val token: String,
    private val vehicle: Vehicle?,
    private val language: String
) : JsonHttpCall() {

    override fun getCallName(): String = "GetPackages"

    override fun getRequest(): HttpBase {
        val headers = HashMap<String, String>()
        // The key is the literal text ${lang}; the backslash stops Kotlin from interpolating it.
        headers["\${lang}"] = language
        val jsonObject = JSONObject()
        jsonObject.put("model", JSONArray().apply { put(vehicle?.model()) })
        jsonObject.put("year", JSONArray().apply { put(vehicle?.modelYear()) })
        jsonObject.put("make", vehicle?.make())
        // Region and country are added only when they are non-blank after trimming characters up
        // to space.
        vehicle?.region?.takeIf { it.trim { c -> c <= ' ' }.isNotEmpty() }?.let {
            jsonObject.put("region", it)
        }
        vehicle?.destinationCountryCode?.takeIf { it.trim { c -> c <= ' ' }.isNotEmpty() }?.let {
            jsonObject.put("country", JSONArray().apply { put(it) })
        }
        val urlQuery = HashMap<String, String>()
        // The whole criteria object travels as one query value.
        urlQuery["criteria"] = jsonObject.toString()

        return createRequestWithHeaders(
            HttpCall.Method.Get, headers, token, null, urlQuery
        )
    }
}
