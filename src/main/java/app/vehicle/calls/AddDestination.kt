/*
 * Posts a new destination for a vehicle and turns the service's JSON reply into a result map.
 * getRequest gathers the vehicle, account and location-type placeholders, reads the access token
 * from the shared AtspService2 user, and sends the body built by buildJsonBody. processJson then
 * puts either an "atsp_service_error" Error or the "status" and "locationId" of a successful reply
 * into the map it returns, never both.
 */
package app.vehicle.calls

import com.valrira.atsp.service.extras.Utility
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.AddDestinationRequest
import com.valrira.atsp.service.model.vehicle.AddDestinationResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import com.google.gson.Gson

import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

class AddDestination(private val vehicleId: String,
                     private val locationType: String,
                     private val accountDn: String,
                     private val payload: AddDestinationRequest) : HttpCall() {

    override fun getCallName(): String {
        return "AddDestination"
    }

    override fun getRequest(): HttpBase {
        val parameters = HashMap<String, String>()
        // The backslash keeps each key as the literal text ${vehicleId} and so on, not Kotlin
        // string interpolation, so createRequest receives these exact keys.
        parameters["\${vehicleId}"] = vehicleId
        parameters["\${accountDn}"] = accountDn
        parameters["\${locationType}"] = locationType

        val token = AtspService2.sharedInstance().user().accessToken()

        val requestBody = buildJsonBody()

        return createRequest(Method.Post, parameters, token, requestBody)
    }

    private fun buildJsonBody(): JSONObject {
        var json = JSONObject()

        // If any put throws, the fields added before it stay, the exception is logged, and the
        // partly filled object is still returned and sent.
        try {
            json.put("name", payload.name)
            json.put("address", payload.address)
            json.put("phoneNumber", payload.phoneNumber)
            json.put("latitude", payload.latitude)
            json.put("longitude", payload.longitude)
            json.put("locationType", "1")
            json.put("placeID", payload.placeID)
            json.put("calculationCondition", payload.calculationCondition)
            json.put("chargingDetails", payload.chargingDetails)
        } catch (e: Exception) {
            e.printStackTrace()
            Utility.logException(e)
        }

        return json
    }

    override fun processJson(json: JSONObject?): HashMap<String, Any?> {
        val results = HashMap<String, Any?>()
        val errorCode = json?.optString("code", "")
        val errorMessage = json?.optString("description", "")
        // A non-empty "code" marks a service error response
        if(!errorCode.isNullOrEmpty()) {
            val error = Error("", errorMessage, errorCode)
            results["atsp_service_error"] = error
        }
        else {
            val jsonStr = json.toString()
            val mapper = Gson()
            val response = mapper.fromJson(jsonStr, AddDestinationResponse::class.java) as AddDestinationResponse
            // Lowercasing with Locale.ROOT makes the check case-insensitive whatever the device
            // locale, so "SUCCESS" or "Success" both match, while the map keeps the original
            // casing.
            val status = response.status.lowercase(Locale.ROOT)
            if(status == "success") {
                results["status"] = response.status
                results["locationId"] = response.locationId
            }else{
                val errorResponse = Error("Create route failed", "Create route failed")
                results["atsp_service_error"] = errorResponse
            }
        }

        return results
    }
}
