/*
 * Sends a GET for one schedule of a vehicle. It returns either an Error under "atsp_service_error"
 * or, under "data", only the inner data field of the parsed GetSyraNixDetailResponse, not the
 * wrapper.
 */
package app.vehicle.calls

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.GetSyraNixDetailResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class SyraNixDetailCall(
    private val vehicleId: String,
    private val scheduleId: String
) : HttpCall() {

    override fun getCallName(): String = "GetSyraNixDetail"

    override fun getRequest(): HttpBase {
        val params = hashMapOf<String, String>()
        params["\${vehicleId}"] = vehicleId
        params["\${scheduleId}"] = scheduleId

        // The token is read from the shared AtspService2 user when the request is built, not when
        // the call is constructed.
        return createRequest(Method.Get, params, AtspService2.sharedInstance().user().accessToken(), null)
    }

    override fun processJson(jsonObject: JSONObject?): HashMap<String, Any?> {
        val ret = hashMapOf<String, Any?>()

        val errorCode = jsonObject?.optString("code", "")
        val errorMsg = jsonObject?.optString("description", "")

        // Any non-empty "code" marks failure, whatever its value, and the description goes into
        // the Error's second argument.
        if (!errorCode.isNullOrEmpty()) {
            ret["atsp_service_error"] = Error("", errorMsg, errorCode)
        } else {
            ret["data"] = (Gson().fromJson(jsonObject.toString(), GetSyraNixDetailResponse::class.java) as GetSyraNixDetailResponse).data
        }

        return ret
    }
}
