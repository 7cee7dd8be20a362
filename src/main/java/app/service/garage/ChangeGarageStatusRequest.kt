/*
 * Sends a POST that changes a garage door's state for one serial number, then rewrites the reply
 * into a small JSON summary before the shared response handling runs. The headers carry myQToken
 * as a Bearer provider access token and the OEM name.
 */
package app.service.garage

import com.valrira.atsp.service.model.services.chamberlain.ChangeGarageStatusModel
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import com.valrira.comms.protocol.http.HttpResponse
import org.json.JSONException
import org.json.JSONObject

class ChangeGarageStatusRequest(
    private val changeGarageStatusModel: ChangeGarageStatusModel,
    myQToken: String,
    private val serialNumber: String,
    private val token: String,
    private val oemName: String?
) : BaseGarageRequest(myQToken, oemName) {

    override fun getCallName(): String {
        return "ChangeGarageDoorStatusService"
    }

    override fun getRequest(): HttpBase {
        val jsonModel = gson.toJson(changeGarageStatusModel)
        val jsonBody = JSONObject(jsonModel)

        val params = HashMap<String, String>()
        // The key is the literal text ${serialNumber}; the backslash stops Kotlin from
        // interpolating the property into it.
        params["\${serialNumber}"] = serialNumber
        return createRequestWithHeaders(
            HttpCall.Method.Post,
            params,
            token,
            jsonBody,
            buildHeaders()
        )
    }

    override fun processResponse(response: HttpResponse?): HashMap<String, Any> {
        val error: MutableMap<String, Any> =
            HashMap()

        if (response?.code == SUCCESS_CODE) {
            error.put("code", SUCCESS_CODE)
        } else if (response?.body() != null && response.body().isNotEmpty()) {
            // A body that is not valid JSON becomes an empty object, so description and status
            // fall back to empty strings. A 404 with {"message":"Not found"} gives
            // errorDescription "Not found", because the message is used when description is
            // absent.
            val jMessage = try { JSONObject(response.body()) } catch (e: JSONException) { JSONObject() }
            error.put("errorCode", response.code)
            error.put(
                "errorDescription",
                jMessage.optString("description", jMessage.optString("message"))
            )
            error.put("status", jMessage.optString("status"))
        } else {
            // Reached for a null response or an empty body. A null response also skips setMessage
            // and hands null to the superclass.
            error.put("errorCode", 0)
        }
        response?.setMessage(gson.toJson(error).toString())
        return super.processResponse(response)
    }

    companion object {
        val SUCCESS_CODE = 200
    }
}
