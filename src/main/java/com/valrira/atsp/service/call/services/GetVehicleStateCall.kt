/*
 * Builds a GET request for a vehicle's state, putting the VIN in the header map under the literal
 * key ${vin}, with the token and no body.
 */
package com.valrira.atsp.service.call.services

import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

class GetVehicleStateCall(
    private val token: String,
    private val vin: String
) : JsonHttpCall() {

    override fun getCallName(): String = "GetVehicleState"

    override fun getRequest(): HttpBase {
        val header = hashMapOf("\${vin}" to vin)
        return createRequest(HttpCall.Method.Get, header, token, null)
    }
}
