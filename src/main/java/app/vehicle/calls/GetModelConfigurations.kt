/*
 * Builds a GET request keyed by model, year and country placeholders, using a token supplied by
 * the caller rather than the shared user; reply handling is whatever JsonHttpCall provides, since
 * processJson is not overridden.
 */
package app.vehicle.calls

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

class GetModelConfigurations(
    private val model: String,
    private val year: String,
    private val country: String,
    private val token: String
) : JsonHttpCall() {

    override fun getCallName(): String = "getmodelconfigurations"

    override fun getRequest(): HttpBase {
        val params = hashMapOf<String, String>()
        params["\${model}"] = model
        params["\${year}"] = year
        params["\${country}"] = country
        return createRequest(HttpCall.Method.Get, params, token, null)
    }
}
