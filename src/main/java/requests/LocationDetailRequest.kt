package requests

import com.google.gson.Gson
import com.valrira.atsp.service.model.locationdetail.GetLocationDetailResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject

/**
 * The details (address, hours, phone, website, position) of a place, in the user's language; the
 * reply is read into GetLocationDetailResponse under "data".
 */
class LocationDetailRequest(
    private val accessToken: String,
    private val locationId: String,
    private val language: String
) : HttpCall() {
    override fun getCallName(): String = "GetLocationDetail"

    override fun getRequest(): HttpBase =
        createRequest(Method.Get, hashMapOf("\${locationId}" to locationId, "\${language}" to language), accessToken, null)

    override fun processJson(json: JSONObject): HashMap<String, Any?> =
        hashMapOf("data" to Gson().fromJson(json.toString(), GetLocationDetailResponse::class.java))
}
