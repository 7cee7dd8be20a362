/*
 * Builds a bodiless GET for the garage door list, filling the accountDN and vid placeholders. The
 * headers send myQToken as a Bearer provider access token, together with the OEM name.
 */
package app.service.garage

import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

class GetGarageDoorListRequest(myQToken: String, private val accountDN: String, private val token: String, private val vid: String, private val oemName: String?) : BaseGarageRequest(
    myQToken, oemName) {
    override fun getCallName(): String {
        return "GetGarageDoorListService"
    }

    override fun getRequest(): HttpBase {
        val params = HashMap<String, String>()
        params["\${accountDN}"] = accountDN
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
