/*
 * Builds a bodiless GET keyed by the accountDN and vin placeholders. It passes no provider token
 * to the superclass, so only the OEM name header goes with the request token.
 */
package app.service.garage

import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

class GetUserConsumerVidRequest(private val accountDN: String, private val vin: String, private val token: String, private val oemName: String?) : BaseGarageRequest(null, oemName) {
    override fun getCallName(): String {
        return "GetUserConsumerVidService"
    }

    override fun getRequest(): HttpBase {
        val params = HashMap<String, String>()
        params["\${accountDN}"] = accountDN
        params["\${vin}"] = vin

        return createRequestWithHeaders(
            HttpCall.Method.Get,
            params,
            token,
            null,
            buildHeaders()
        )
    }
}
