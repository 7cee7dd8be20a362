/*
 * Sends a DELETE for one schedule of a vehicle, keyed by literal ${scheduleId} and ${vehicleId}
 * tokens. It returns either an error or the whole UpdateOrRemoveSyraNixResponse under "data".
 */
package app.vehicle.calls

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.UpdateOrRemoveSyraNixResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class RemoveSyraNixCall(
    private val vehicleId: String,
    private val scheduleId: String
) : HttpCall() {

    override fun getCallName(): String = "RemoveSyraNix"

    override fun getRequest(): HttpBase {
        val params = hashMapOf<String, String>()
        params["\${scheduleId}"] = scheduleId
        params["\${vehicleId}"] = vehicleId
        return createRequest(Method.Delete, params, AtspService2.sharedInstance().user().accessToken(), null)
    }

    override fun processJson(jsonObject: JSONObject?): HashMap<String, Any?> {

        val ret = hashMapOf<String, Any?>()
        val code = jsonObject?.optString("code", "")
        val desc = jsonObject?.optString("description", "")

        // An absent "code" gives "" and a null reply gives null, and both count as success.
        if (code.isNullOrEmpty()) {
            // A null reply is swapped for an empty JSONObject, so Gson parses "{}" and yields a
            // response with default fields instead of null.
            ret["data"] = Gson().fromJson((jsonObject ?: JSONObject()).toString(), UpdateOrRemoveSyraNixResponse::class.java) as UpdateOrRemoveSyraNixResponse
        } else {
            ret["atsp_service_error"] = Error("", desc, code)
        }
        return ret
    }
}
