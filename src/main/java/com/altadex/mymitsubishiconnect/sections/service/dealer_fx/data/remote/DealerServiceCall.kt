package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote

import com.google.gson.Gson
import com.valrira.atsp.service.call.services.JsonHttpCall
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject

/**
 * A call to the dealer service backend. Its name picks the path from the environment, whose
 * ${field} placeholders are filled from urlFields; a body is sent as JSON.
 */
class DealerServiceCall(
    private val callName: String,
    private val method: HttpCall.Method,
    private val token: String,
    private val urlFields: Map<String, Any?> = emptyMap(),
    private val body: Any? = null
) : JsonHttpCall() {

    override fun getCallName(): String = callName

    override fun getRequest(): HttpBase = createRequest(
        method,
        urlFields.entries.associate { "\${${it.key}}" to it.value?.toString().orEmpty() },
        token,
        body?.let { JSONObject(Gson().toJson(it)) }
    )
}
