/*
 * Builds a GET request for a vehicle's services from VIN and account placeholders with a
 * caller-supplied token; with no processJson override, reply handling is inherited from
 * JsonHttpCall.
 */
package app.vehicle.calls

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

class GetVehicleServices(
    private val vin: String,
    private val accountDN: String,
    private val token: String
) : JsonHttpCall() {

    override fun getCallName(): String = "getvehicleservices"

    override fun getRequest(): HttpBase {
        val params = hashMapOf<String, String>()
        params["\${vin}"] = vin
        params["\${accountDN}"] = accountDN
        return createRequest(HttpCall.Method.Get, params, token, null)
    }
}
