/*
 * Sends a PUT that replaces one schedule of a vehicle with the CreateSyraNixRequest, serialized by
 * buildRequestBody. A reply counts as success only when its code is empty and its status equals
 * "success" ignoring case. Only then is the status returned.
 */
package app.vehicle.calls

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.extras.Utility
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.CreateSyraNixRequest
import com.valrira.atsp.service.model.vehicle.UpdateOrRemoveSyraNixResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class UpdateSyraNixCall(
    private val vehicleId: String,
    private val scheduleId: String,
    private val request: CreateSyraNixRequest
) : HttpCall() {

    override fun getCallName(): String = "UpdateSyraNix"

    override fun getRequest(): HttpBase {
        val param = hashMapOf<String, String>()
        param["\${vehicleId}"] = vehicleId
        param["\${scheduleId}"] = scheduleId
        return createRequest(Method.Put, param, AtspService2.sharedInstance().user().accessToken(), buildRequestBody())
    }

    override fun processJson(jsonObject: JSONObject?): HashMap<String, Any?> {
        val ret = hashMapOf<String, Any?>()

        var errorCode = jsonObject?.optString("code", "")
        var errorDesc = jsonObject?.optString("description", "")
        if (errorCode.isNullOrEmpty()) {

            val data = Gson().fromJson(jsonObject.toString(), UpdateOrRemoveSyraNixResponse::class.java) as UpdateOrRemoveSyraNixResponse
            // Case is folded only for this test, so "SUCCESS" matches while the stored status
            // keeps the server's casing.
            when(data.status.lowercase()) {
                "success" -> {
                    ret["status"] = data.status

                } else -> {
                    // Any other status, such as "failed", gets this fixed two-argument Error
                    // instead of the server's description.
                    ret["atsp_service_error"] = Error("Create route failed", "Create route failed")
                }
            }
        } else {
            ret["atsp_service_error"] = Error("", errorDesc, errorCode)
        }

        return ret
    }

    private fun buildRequestBody(): JSONObject {
        var json = JSONObject()
        try {
            // Gson writes the request as a JSON string, which is parsed back into a JSONObject. If
            // either step throws, the exception is logged and the empty object is sent.
            json = JSONObject(Gson().toJson(request))
        } catch (e: Exception) {
            e.printStackTrace()
            Utility.logException(e)
        }

        return json
    }
}
