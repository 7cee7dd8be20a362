/*
 * Reuses the token and vin properties of GetClimateSchedules to build the same GET request,
 * changing only the call name it reports.
 */
package com.valrira.atsp.service.call.ev.schedule

import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

open class GetAMSClimateControlScheduler(token: String, vin: String) : GetClimateSchedules(token, vin) {
    override fun getCallName(): String = "GetAMSClimateControlScheduler"

    override fun getRequest(): HttpBase {
        val templateParam = HashMap<String, String>()
        templateParam["\${vin}"] = vin

        return createRequest(HttpCall.Method.Get, templateParam, token, null)
    }
}
