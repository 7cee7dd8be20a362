package calls

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall

/**
 * Asks the service backend where the garage-door terms and conditions for the vehicle are, in the
 * given language; the reply is {"terms": "<address of the document>"}.
 */
class TermsAcceptCall(
    private val vin: String?,
    private val language: String?,
    private val token: String?
) : JsonHttpCall() {

    override fun getCallName(): String = "GetGarageTermsUrl"

    override fun getRequest(): HttpBase =
        createRequest(HttpCall.Method.Get, mapOf("\${vin}" to vin.orEmpty(), "\${lang}" to language.orEmpty()), token, null)
}
