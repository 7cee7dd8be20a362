/*
 * Fetches a vehicle's distance and duration data for a whole year or a single month, and flattens
 * the JSON reply into a map. An empty month switches both getCallName and getRequest to the yearly
 * form, so the two methods must test the same condition. processJson either reports the reply's
 * error fields or copies fields from the Gson-parsed response model.
 */
package vehicle.history

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import com.google.gson.Gson

class VhrMileageTrackerCall (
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
        // A null json leaves code empty and yields an empty map.
        if (code?.isNotEmpty() == true) {
            // Error and success maps share no keys, so the presence of errorCode tells them apart.
            map["errorMessage"] = description.toString()
            map["errorCode"] = code
        } else if (json != null) {
            val mileageTrackerResponse: GetMileageTrackerOrChargingHistoryResponse = Gson().fromJson(
                json.toString(), GetMileageTrackerOrChargingHistoryResponse::class.java
            ) as GetMileageTrackerOrChargingHistoryResponse

            // Success maps carry distanceUnit alongside the duration and distance totals.
            map["distanceUnit"] = mileageTrackerResponse.distanceUnit
            map["durationUnit"] = mileageTrackerResponse.durationUnit
            map["periodType"] = mileageTrackerResponse.periodType
            map["startMonth"] = mileageTrackerResponse.startMonth
            map["startYear"] = mileageTrackerResponse.startYear
            map["status"] = mileageTrackerResponse.status
            map["totalDistance"] = mileageTrackerResponse.totalDistance
            map["totalDuration"] = mileageTrackerResponse.totalDuration
            map["data"] = mileageTrackerResponse.dataResponse
        }

        return map
    }


    override fun getCallName(): String {
        // Month "" selects the yearly name; month "03" gives the monthly one.
        if(month == ""){
            return "getvhrmileagetrackeryearly"
        }

        return "getvhrmileagetrackermonthly"
    }

    override fun getRequest(): HttpBase {
        val params = HashMap<String, String>()
        params["\${vehicleId}"] = vehicleId
        params["\${year}"] = year
        // For yearly requests the month key is left out entirely rather than sent empty.
        if(month != ""){
            params["\${month}"] = month
        }
        params["\${timezone}"] = preferredTimezone

        // The token is fetched anew each time the request is built.
        return createRequest(
            HttpCall.Method.Get,
            params,
            AtspService2.sharedInstance().user().accessToken(),
            null
        )
    }
}
