/*
 * Builds a bodiless GET for one door's status, filling the accountDN, serialNumber and vid
 * placeholders from constructor values. The headers carry myQToken as the Bearer provider access
 * token and the OEM name, with no refresh token.
 */
package app.service.garage

import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

class GetGarageDoorStatusRequest(myQToken: String, private val accountDN: String, private val serialNumber: String, private val vid: String, private val token: String, private val oemName: String?) : BaseGarageRequest(
    myQToken, oemName) {
    override fun getCallName(): String {
        return "GetGarageDoorStatusService"
    }

    override fun getRequest(): HttpBase {
        val params = HashMap<String, String>()
        params["\${accountDN}"] = accountDN
        params["\${serialNumber}"] = serialNumber
        params["\${vid}"] = vid

        return createRequestWithHeaders(
            HttpCall.Method.Get,
            params,
            token,
            null,
            buildHeaders()
        )
    }
}
