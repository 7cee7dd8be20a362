/*
 * Builds a GET request for one vehicle's charging control. The VIN goes into the template map
 * under the ${vin} key, and the token is passed with no request body.
 */
package com.valrira.atsp.service.call.ev.charge

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

class GetChargingControl(private val token: String, private val vin: String) : JsonHttpCall() {
    override fun getCallName(): String = "GetChargingControl"

    override fun getRequest(): HttpBase {
        val templateParam = HashMap<String, String>()
        templateParam["\${vin}"] = vin

        return createRequest(HttpCall.Method.Get, templateParam, token, null)
    }
}
