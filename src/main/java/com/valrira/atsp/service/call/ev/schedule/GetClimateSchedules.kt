/*
 * Builds a GET request for a vehicle's climate schedules. The class is open and its token and vin
 * are public, so subclasses such as GetAMSClimateControlScheduler can reuse them.
 */
package com.valrira.atsp.service.call.ev.schedule

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

open class GetClimateSchedules(val token: String, val vin: String) : JsonHttpCall() {
    override fun getCallName(): String = "GetClimateSchedules"

    override fun getRequest(): HttpBase {
        val templateParam = HashMap<String, String>()
        templateParam["\${vin}"] = vin

        return createRequest(HttpCall.Method.Get, templateParam, token, null)
    }
}
