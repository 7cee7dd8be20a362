/*
 * POSTs a door command body built from SetGarageDoorModel and fills the accountDN and serialNumber
 * placeholders. myQToken is sent as the Bearer provider access-token header.
 */
package app.service.garage

import com.valrira.atsp.service.call.services.chamberlain.SetGarageDoorModel
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject

class SetGarageDoorRequest(private val myQToken: String,
    private val garageSerialNumber: String,
    private val accountDN: String,
    private val token: String,
    private val oemName: String?,
    private val setGarageDoorServiceBody: SetGarageDoorModel) : BaseGarageRequest(myQToken, oemName) {

    override fun getCallName(): String {
        return "SetGarageDoorService"
    }

    override fun getRequest(): HttpBase {
        val jsonModel = gson.toJson(setGarageDoorServiceBody)
        val jsonBody = JSONObject(jsonModel)

        val params = HashMap<String, String>()
        params["\${accountDN}"] = accountDN
        // The placeholder key is ${serialNumber}, the same text the status-change request uses,
        // while the value comes from garageSerialNumber.
        params["\${serialNumber}"] = garageSerialNumber
        return createRequestWithHeaders(
            HttpCall.Method.Post,
            params,
            token,
            jsonBody,
            buildHeaders()
        )
    }
}
