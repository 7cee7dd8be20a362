/*
 * Sends a DELETE that removes one destination of a vehicle and maps the JSON reply. getRequest
 * keys the four constructor values by literal ${...} text (the backslash blocks Kotlin templating)
 * and reads the access token each time it runs. processJson fills the map with either an error or
 * the status and locationId.
 */
package app.vehicle.calls

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.RemoveDestinationItemResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class RemoveDestinationCall(
    private val vehicleId: String,
    private val locationType: String,
    private val accountDn: String,
    private val locationId: String
) : HttpCall() {

    override fun getCallName() = "RemoveDestination"

    override fun getRequest(): HttpBase {
        val params = hashMapOf<String, String>()
        params["\${vehicleId}"] = vehicleId
        params["\${accountDn}"] = accountDn
        params["\${locationType}"] = locationType
        params["\${locationId}"] = locationId

        return createRequest(Method.Delete, params, AtspService2.sharedInstance().user().accessToken(), null)
    }

    override fun processJson(jsonObject: JSONObject?): HashMap<String, Any?> {
        val ret = hashMapOf<String, Any?>()

        val errorCode = jsonObject?.optString("code", "")
        val errorDesc = jsonObject?.optString("description", "")

        // A missing "code" reads as "", and a null reply leaves errorCode null, so both take the
        // success branch.
        if (errorCode.isNullOrEmpty()) {

            (Gson().fromJson(jsonObject.toString(), RemoveDestinationItemResponse::class.java) as RemoveDestinationItemResponse?)?.let {
                ret["status"] = it.status
                ret["locationId"] = it.locationId
            }

        } else {
            ret["atsp_service_error"] = Error("", errorDesc, errorCode)
        }

        return ret
    }
}
