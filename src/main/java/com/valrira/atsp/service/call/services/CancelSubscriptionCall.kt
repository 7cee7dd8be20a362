/*
 * Builds a POST request that cancels a subscription, sending the model as the JSON body with the
 * token and no header map.
 */
package com.valrira.atsp.service.call.services

import com.valrira.atsp.service.model.services.CancelSubscriptionModel
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject

class CancelSubscriptionCall(
    private val token: String,
    private val cancelSubscriptionModel: CancelSubscriptionModel
) : JsonHttpCall() {

    override fun getCallName(): String = "CancelSubscription"

    override fun getRequest(): HttpBase {
        val json = gson.toJson(cancelSubscriptionModel)
        // Gson writes the model to a string, which is reparsed so the body is a JSONObject.
        val jsonObject = JSONObject(json)
        return createRequest(HttpCall.Method.Post, null, token, jsonObject)
    }
}
