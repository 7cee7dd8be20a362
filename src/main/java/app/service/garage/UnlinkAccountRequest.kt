/*
 * Sends a bodiless DELETE that unlinks an account for an accountDN and vin, then reduces the reply
 * to a success flag. It is the only request here that passes a refresh token, so both provider
 * headers are sent: the Bearer access token and the raw refresh token.
 */
package app.service.garage

import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import com.valrira.comms.protocol.http.HttpResponse
import com.google.gson.Gson

class UnlinkAccountRequest(private val myQToken: String,
    private val refreshToken: String,
                           private val accountDN: String,
                           private val vin: String,
                           private val token: String,
                           private val oemName: String?) : BaseGarageRequest(myQToken,
                                                                            oemName,
                                                                            refreshToken) {
    override fun getCallName(): String {
        return "UnlinkAccountService"
    }

    override fun getRequest(): HttpBase {
        val params = HashMap<String, String>()
        params["\${accountDN}"] = accountDN
        params["\${vin}"] = vin
        return createRequestWithHeaders(
            HttpCall.Method.Delete,
            params,
            token,
            null,
            buildHeaders()
        )
    }

    override fun processResponse(response: HttpResponse?): HashMap<String, Any> {
        val error: MutableMap<String, Any> =
            HashMap()

        // Only status 200 counts as success. Any other code, including 204, and a null response
        // both give false, and the body is never read.
        error.put("success", response?.code == 200)
        val mapper = Gson()
        response?.setMessage(mapper.toJson(error).toString())
        return super.processResponse(response)
    }

    companion object
}
