/*
 * Sends an authenticated DELETE for one route of a vehicle and reduces the JSON reply to either a
 * status entry or an atsp_service_error entry. getRequest fills the vehicleId and routeId
 * placeholders. processJson keeps the status only when it reads success in any letter case.
 */
package app.syranix

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException
import com.valrira.atsp.service.model.exception.Error
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import java.util.Locale

internal class DeleteSyraNixCall(private val vehicleId: String,
                                    private val routeId: String,
                                    private val token: String) : JsonHttpCall() {
    override fun getCallName(): String = "DeleteSyraNix"

    override fun getRequest(): HttpBase {
        val partialUrlMap = mapOf("\${vehicleId}" to vehicleId, "\${routeId}" to routeId)
        return createRequest(
            HttpCall.Method.Delete,
            partialUrlMap,
            this.token,
            null)
    }

    override fun processJson(json: JSONObject?): HashMap<Any, Any> {
        val result = hashMapOf<Any, Any>()

        // A present reply that lacks status throws. A null reply passes this check and is reported
        // below as a failed delete.
        if (json != null && !json.has("status")) throw CallErrorMissingPropertyException("status")
        val status = json?.optString("status")

        // For example, SUCCESS and Success both match, while failed or an empty string leads to
        // the error entry.
        if (status != null && status.lowercase(Locale.ROOT) == "success") {
            result["status"] = status
        } else {
            result["atsp_service_error"] = Error("Delete route failed", "Delete route failed")
        }

        return result
    }
}
