/*
 * Posts a destination to a vehicle and maps the JSON reply into a result map. getRequest
 * serializes the request with Gson, fills the vehicle-id placeholder with the request's VIN and
 * builds the call with the token. processJson returns an error entry when the reply has a
 * non-empty code, and otherwise a boolean status.
 */
package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class SendDestinationToCar(private val request: SendDestinationToCarRequest, private val token: String
) : HttpCall() {
    override fun getCallName(): String {
        return "SendDestinationToCar"
    }

    override fun getRequest(): HttpBase {
        val jsonRequest = JSONObject(Gson().toJson(request))
        val parameter = HashMap<String, String>()
        // The key is the literal text ${vehicleId}, escaped so that Kotlin does not treat it as a
        // string template.
        parameter["\${vehicleId}"] = request.vin
        return createRequest(Method.Post,parameter,token, jsonRequest)
    }

    override fun processJson(json: JSONObject?): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        val errorCode = json?.optString("code","")
        val errorMessage = json?.optString("description","")
        if(errorCode?.isNotEmpty() == true){
            val error = Error("", errorMessage,errorCode)
            result["atsp_service_error"]=error
        }else{
            // A null reply, or any status other than "success" in any letter case, gives false.
            result["status"] = json?.optString("status", "")?.equals("success", ignoreCase = true)?:false
        }
        return result
    }

}
