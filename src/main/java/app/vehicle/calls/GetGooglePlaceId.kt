/*
 * Asks the service, by GET with no body, for the place ID and formatted address at a latitude and
 * longitude passed as strings, and turns the reply into a result map holding either an Error or
 * the place fields.
 */
package app.vehicle.calls

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.GetGooglePlaceIDResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import com.google.gson.Gson

import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

class GetGooglePlaceId(
    private val latitude: String,
    private val longitude: String
) : HttpCall() {

    override fun getCallName(): String {
        return "GetGooglePlaceId"
    }

    override fun getRequest(): HttpBase {
        val parameters = HashMap<String, String>()
        parameters["\${latitude}"] = latitude
        parameters["\${longitude}"] = longitude

        val token = AtspService2.sharedInstance().user().accessToken()

        return createRequest(Method.Get, parameters, token, null)
    }

    override fun processJson(json: JSONObject?): HashMap<String, Any?> {
        val results = HashMap<String, Any?>()
        // Both values default to "" when the reply lacks them; only a non-empty code takes the
        // error branch.
        val errorCode = json?.optString("code", "")
        val errorMessage = json?.optString("description", "")
        // A non-empty "code" marks a service error response
        if(!errorCode.isNullOrEmpty()) {
            val error = Error("", errorMessage, errorCode)
            results["atsp_service_error"] = error
        }
        else {
            val jsonStr = json.toString()
            val response = Gson().fromJson(jsonStr, GetGooglePlaceIDResponse::class.java) as GetGooglePlaceIDResponse
            // Status matching ignores case, using the locale-independent root locale.
            val status = response.status.lowercase(Locale.ROOT)
            if(status == "success") {
                results["status"] = response.status
                results["placeID"] = response.placeID
                results["formattedAddress"] = response.formattedAddress
            }else{
                // Here the code was empty, so errorCode is "" and errorMessage is whatever
                // "description" held; for example {"status":"failed","description":"x"} gives
                // errorMessage "x" and errorCode "".
                results["errorMessage"] = errorMessage.toString()
                results["errorCode"] = errorCode.toString()
            }
        }

        return results
    }
}
