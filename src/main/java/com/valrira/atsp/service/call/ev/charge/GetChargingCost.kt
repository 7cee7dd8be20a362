/*
 * Builds a GET request for charging cost. The vehicle, year, month, base cost and timezone go in
 * as template values, with the token and no body.
 */
package com.valrira.atsp.service.call.ev.charge

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

class GetChargingCost (val vehicleId: String, val year: String, val month: String?, val baseCost: String, val timezone: String?, val token: String) : JsonHttpCall() {
    override fun getCallName(): String = "GetChargingCost"

    override fun getRequest(): HttpBase {
        val templateParam = HashMap<String, String>()
        templateParam["\${vehicleId}"] = vehicleId
        templateParam["\${year}"] = year
        // A null month or timezone becomes an empty string, so all five template keys are always
        // set.
        templateParam["\${month}"] = month ?: ""
        templateParam["\${baseCost}"] = baseCost
        templateParam["\${timezone}"] = timezone ?: ""

        return createRequest(HttpCall.Method.Get, templateParam, token, null)
    }
}
