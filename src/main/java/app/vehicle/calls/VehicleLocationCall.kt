/*
 * Fetches a vehicle's destinations with a GET and returns their list under "locationList", or an
 * Error under "atsp_service_error" when the reply carries a code. locationType both picks the call
 * name and is sent as the ${locationType} parameter.
 */
package app.vehicle.calls

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.GetVehicleLocationResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class VehicleLocationCall(
    private val vehicleId: String,
    private val locationType: String,
    private val accountDn: String
) : HttpCall() {

    /**
     * The match is exact and case-sensitive: "history" selects the history name, while "History"
     * or any other value selects getvehicledestination.
     */
    override fun getCallName(): String = if ("history" == locationType) "getvehicledestination_history" else "getvehicledestination"

    override fun getRequest(): HttpBase {
        val params = hashMapOf<String, String>()
        params["\${vehicleId}"] = vehicleId
        params["\${accountDn}"] = accountDn
        params["\${locationType}"] = locationType

        return createRequest(Method.Get, params, AtspService2.sharedInstance().user().accessToken(), null)
    }

    override fun processJson(jsonObject: JSONObject?): HashMap<String, Any?> {
        val ret = hashMapOf<String, Any?>()

        val errorCode = jsonObject?.optString("code", "")
        val errorMsg = jsonObject?.optString("description", "")

        if (!errorCode.isNullOrEmpty()) {
            ret["atsp_service_error"] = Error("", errorMsg, errorCode)
        } else {
            // Only locationList is kept from the parsed response, and its other fields are
            // dropped.
            ret["locationList"] = (Gson().fromJson(jsonObject.toString(), GetVehicleLocationResponse::class.java) as GetVehicleLocationResponse).locationList
        }

        return ret
    }
}
