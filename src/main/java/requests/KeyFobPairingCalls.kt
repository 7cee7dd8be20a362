package requests

import com.google.gson.Gson
import com.valrira.atsp.service.model.registration.GetPairingActionStatusResponse
import com.valrira.atsp.service.model.registration.GetPairingMetadataResponse
import com.valrira.atsp.service.model.registration.PostPairingActionResponse
import com.valrira.atsp.service.model.registration.UpdatePairingStatusResponse
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject

/**
 * The key fob pairing calls: each reply is read (Gson) into its response model, under "data".
 */
private fun <T> parsed(json: JSONObject, type: Class<T>): HashMap<String, Any?> =
    hashMapOf("data" to Gson().fromJson(json.toString(), type))

/** The pairing steps (actions, polling API, timeouts) of a make, model and year. */
class GetPairingMetadataRequest(
    private val make: String,
    private val model: String,
    private val year: String,
    private val token: String
) : HttpCall() {
    override fun getCallName(): String = "GetPairingMetadata"

    override fun getRequest(): HttpBase =
        createRequest(Method.Get, hashMapOf("\${make}" to make, "\${model}" to model, "\${year}" to year), token, null)

    override fun processJson(json: JSONObject): HashMap<String, Any?> = parsed(json, GetPairingMetadataResponse::class.java)
}

/** Starts one pairing action (actionType) for the vehicle, continuing the request requestId. */
class PostPairingActionRequest(
    private val actionType: String,
    private val requestId: String?,
    private val idType: String,
    private val id: String,
    private val token: String
) : HttpCall() {
    override fun getCallName(): String = "PostPairingAction"

    override fun getRequest(): HttpBase {
        val body = JSONObject()
        body.put("action", actionType)
        body.put("requestId", requestId ?: "")
        body.put("idType", idType)
        body.put("id", id)
        return createRequest(Method.Post, null, token, body)
    }

    override fun processJson(json: JSONObject): HashMap<String, Any?> = parsed(json, PostPairingActionResponse::class.java)
}

/** Polls the status of a pairing action on the polling API the metadata named. */
class GetPairingActionStatusRequest(
    private val pollingApi: String?,
    private val requestId: String,
    private val actionId: String,
    private val token: String
) : HttpCall() {
    override fun getCallName(): String = "GetPairingActionStatus"

    override fun getRequest(): HttpBase =
        createRequest(Method.Get, hashMapOf("\${pollingApi}" to (pollingApi ?: ""), "\${requestId}" to requestId, "\${actionId}" to actionId), token, null)

    override fun processJson(json: JSONObject): HashMap<String, Any?> = parsed(json, GetPairingActionStatusResponse::class.java)
}

/** Closes the pairing request requestId. */
class UpdatePairingStatusRequest(
    private val requestId: String,
    private val token: String
) : HttpCall() {
    override fun getCallName(): String = "UpdatePairingStatus"

    override fun getRequest(): HttpBase = createRequest(Method.Put, hashMapOf("\${requestId}" to requestId), token, JSONObject())

    override fun processJson(json: JSONObject): HashMap<String, Any?> = parsed(json, UpdatePairingStatusResponse::class.java)
}
