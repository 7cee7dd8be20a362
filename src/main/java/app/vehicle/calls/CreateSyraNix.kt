/*
 * Posts a request for a vehicle whose whole body is the Gson serialisation of a
 * CreateSyraNixRequest, and maps the reply into results. The access token is read from the shared
 * AtspService2 user each time getRequest runs, and only the vehicle id goes into the placeholder
 * map.
 */
package app.vehicle.calls

import com.valrira.atsp.service.extras.Utility
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.CreateSyraNixRequest
import com.valrira.atsp.service.model.vehicle.CreateSyraNixResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import com.google.gson.Gson

import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

class CreateSyraNix(
    private val vehicleId: String,
    private val request: CreateSyraNixRequest
) : HttpCall() {

    override fun getCallName(): String {
        return "CreateSyraNix"
    }

    override fun getRequest(): HttpBase {
        val parameters = HashMap<String, String>()
        parameters["\${vehicleId}"] = vehicleId

        val token = AtspService2.sharedInstance().user().accessToken()

        val requestBody = buildJsonBody()

        return createRequest(Method.Post, parameters, token, requestBody)
    }

    /**
     * Serialises the whole request through Gson and reparses it; on any failure the empty
     * object is still returned and sent.
     */
    private fun buildJsonBody(): JSONObject {
        var json = JSONObject()

        try {
            val mapper = Gson()
            val jsonStr = mapper.toJson(request)
            json = JSONObject(jsonStr)

        } catch (e: Exception) {
            e.printStackTrace()
            Utility.logException(e)
        }

        return json
    }

    override fun processJson(json: JSONObject?): HashMap<String, Any?> {
        val results = HashMap<String, Any?>()
        // optString with an empty default means a reply lacking "code" or "description" yields "",
        // so only a present, non-empty code selects the error branch.
        val errorCode = json?.optString("code", "")
        val errorMessage = json?.optString("description", "")
        // A non-empty "code" marks a service error response
        if(!errorCode.isNullOrEmpty()) {
            val error = Error("", errorMessage, errorCode)
            results["atsp_service_error"] = error
        }
        else {
            val jsonStr = json.toString()
            val response = Gson().fromJson(jsonStr, CreateSyraNixResponse::class.java) as CreateSyraNixResponse
            // Matching ignores case; on a match the result carries "status" and "routeId".
            val status = response.status.lowercase(Locale.ROOT)
            if(status == "success") {
                results["status"] = response.status
                results["routeId"] = response.routeId
            }else{
                // A non-success status is reported as plain "errorMessage" and "errorCode"
                // strings, both the same fixed text, instead of the "atsp_service_error" Error
                // used for coded failures, so callers must check both forms.
                results["errorMessage"] = "Create route failed"
                results["errorCode"] = "Create route failed"
            }
        }

        return results
    }
}
