/*
 * Posts a GetWaypointDetailRequest, serialized to JSON, and returns the parsed routes or an Error.
 * Unlike the path-keyed calls, it passes null for the parameter map, so the request data goes only
 * in the body.
 */
package app.vehicle.calls

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.extras.Utility
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailRequest
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class WaypointDetailCall(
    private val request: GetWaypointDetailRequest
) : HttpCall() {

    override fun getCallName(): String = "getwaypointdetail"

    override fun getRequest(): HttpBase {
        return createRequest(Method.Post, null, AtspService2.sharedInstance().user().accessToken(), buildRequestBody())
    }

    override fun processJson(jsonObject: JSONObject?): HashMap<String, Any?> {
        val ret = hashMapOf<String, Any?>()

        val errorCode = jsonObject?.optString("code", "")
        val errorMsg = jsonObject?.optString("description", "")

        // A non-empty "code" means failure. Otherwise only the routes field of
        // GetWaypointDetailResponse is kept, under "routes".
        if (!errorCode.isNullOrEmpty()) {
            ret["atsp_service_error"] = Error("", errorMsg, errorCode)
        } else {
            ret["routes"] = (Gson().fromJson(jsonObject.toString(), GetWaypointDetailResponse::class.java) as GetWaypointDetailResponse).routes
        }

        return ret
    }

    private fun buildRequestBody(): JSONObject {
        var json = JSONObject()
        try {
            // If Gson or the JSONObject parse throws, the stack trace is printed, the exception is
            // logged, and an empty JSONObject is posted instead.
            json = JSONObject(Gson().toJson(request))
        } catch (e: Exception) {
            e.printStackTrace()
            Utility.logException(e)
        }

        return json
    }
}
