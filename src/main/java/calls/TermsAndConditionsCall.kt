package calls

import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpGet

/**
 * Fetches the garage-door terms and conditions document (JSON) from the address the backend gave.
 */
class TermsAndConditionsCall(private val url: String) : JsonHttpCall() {

    override fun getCallName(): String = "GetGarageTerms"

    override fun getRequest(): HttpBase = HttpGet(url).apply { setHeader("Accept", "application/json") }
}
