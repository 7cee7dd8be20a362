package com.valrira.atsp.service.call.takephoto

import com.google.gson.Gson
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject

/**
 * Asks the vehicle to take photos of its surroundings and send them to the account (remote photo);
 * the reply is read into SendMediaResponse under "data".
 */
class SendMediaRequest(
    private val operation: String,
    private val accountDn: String?,
    private val vin: String,
    private val token: String
) : HttpCall() {
    override fun getCallName(): String = "SendMedia"

    override fun getRequest(): HttpBase {
        val body = JSONObject()
        body.put("operation", operation)
        body.put("accountDN", accountDn ?: "")
        body.put("vin", vin)
        return createRequest(Method.Post, hashMapOf("\${vin}" to vin), token, body)
    }

    override fun processJson(json: JSONObject): HashMap<String, Any?> =
        hashMapOf("data" to Gson().fromJson(json.toString(), SendMediaResponse::class.java))
}
