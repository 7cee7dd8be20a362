/*
 * Fetches a vehicle's history for one year and month over an authenticated GET and flattens the
 * JSON reply into a map. getRequest hands placeholder values and the current user's access token
 * to createRequest. processJson either reports the reply's error fields or copies fields from the
 * Gson-parsed response model.
 */
package vehicle.history

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class VhrChargingHistoryCall (
    private val vehicleId: String,
    private val year: String,
    private val month: String,
    private val preferredTimezone: String,
) : HttpCall() {

    override fun processJson(json: JSONObject?): HashMap<*, *> {
        val map = hashMapOf<String, Any?>()
        var code = ""
        var description = ""
        if (json != null) {
            description = json.optString("description", "")
        }
        if (json != null) {
            code = json.optString("code", "")
        }
        // Any non-empty code marks an error even if other data is present, and the description may
        // be empty.
        if (code?.isNotEmpty() == true) {
            map["errorMessage"] = description.toString()
            map["errorCode"] = code
        } else {
            // With a null json, toString() gives the text "null"; a null parse result returns the
            // still-empty map.
            val mileageTrackerResponse: GetMileageTrackerOrChargingHistoryResponse = Gson().fromJson(
                json.toString(), GetMileageTrackerOrChargingHistoryResponse::class.java
            ) as GetMileageTrackerOrChargingHistoryResponse? ?: return map

            map["durationUnit"] = mileageTrackerResponse.durationUnit
            map["periodType"] = mileageTrackerResponse.periodType
            map["startMonth"] = mileageTrackerResponse.startMonth
            map["startYear"] = mileageTrackerResponse.startYear
            map["status"] = mileageTrackerResponse.status
            map["totalDistance"] = mileageTrackerResponse.totalDistance
            map["totalDuration"] = mileageTrackerResponse.totalDuration
            // The model's dataResponse is exposed under the key "data".
            map["data"] = mileageTrackerResponse.dataResponse
            map["totalEstimatedCost"] = mileageTrackerResponse.totalEstimatedCost
            map["baseCost"] = mileageTrackerResponse.baseCost
        }

        return map
    }


    override fun getCallName(): String {
        return "getvhrcharginghistory"
    }

    override fun getRequest(): HttpBase {
        val params = HashMap<String, String>()
        // The backslash makes each key the literal text ${name}, not a Kotlin template.
        params["\${vehicleId}"] = vehicleId
        params["\${year}"] = year
        params["\${month}"] = month
        params["\${timezone}"] = preferredTimezone

        // The token is read on every getRequest call, not captured at construction.
        return createRequest(
            HttpCall.Method.Get,
            params,
            AtspService2.sharedInstance().user().accessToken(),
            null
        )
    }
}
