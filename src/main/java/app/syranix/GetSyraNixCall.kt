/*
 * Fetches a vehicle's routes, current or history as chosen by isHistory, and maps the JSON reply
 * to either a parsed GetSyraNixPlannerResponse under data or an error. A reply carrying a
 * non-empty code is treated as a service error before any parsing.
 */
package app.syranix

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.smartrouteplanner.GetSyraNixPlannerResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson
import java.util.Locale

internal class GetSyraNixCall(private val vehicleId: String,
                                 private val isHistory: Boolean,
                                 private val token: String) : JsonHttpCall() {
    override fun getCallName(): String = "GetSyraNix"

    override fun getRequest(): HttpBase {
        // isHistory goes into the URL as the text true or false.
        val partialUrlMap = mapOf("\${vehicleId}" to vehicleId, "\${isHistory}" to isHistory.toString())
        val request = createRequest(
            HttpCall.Method.Get,
            partialUrlMap,
            this.token,
            null)

        return request
    }

    override fun processJson(json: JSONObject?): HashMap<Any, Any> {
        val result = hashMapOf<Any, Any>()
        val code = json?.optString("code", "")
        val message = json?.optString("description", "")
        // A missing or empty code, or a null reply, takes this branch. A null json becomes the
        // text null, which Gson parses to null, so the route-failed error is recorded.
        if (code.isNullOrEmpty()) {
            val routesResponse = Gson().fromJson(
                json.toString(),
                GetSyraNixPlannerResponse::class.java)
            if (routesResponse?.status?.lowercase(Locale.ROOT) == "success") {
                result["data"] = routesResponse
            } else {
                result["atsp_service_error"] = Error("Get route failed", "Get route failed")
            }
        } else {
            // The reply's description becomes the error message, and its code is passed along.
            result["atsp_service_error"] = Error("", message, code)
        }
        return result
    }
}
