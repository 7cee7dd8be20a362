/*
 * POSTs the consumer VID model, serialized through gson into a JSON body, with no path
 * placeholders. The superclass gets a null access token, so only the OEM name header is sent.
 */
package app.service.garage

import com.valrira.atsp.service.model.services.chamberlain.GetConsumerVidModel
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject

class GetConsumerVidRequest(private val consumerVidModel: GetConsumerVidModel, private val token: String, private val oemName: String?) : BaseGarageRequest(null, oemName) {

    override fun getCallName(): String {
        return "GetConsumerVidService"
    }

    override fun getRequest(): HttpBase {
        val model = gson.toJson(consumerVidModel)
        val vid = JSONObject(model)
        return createRequestWithHeaders(
            HttpCall.Method.Post,
            null,
            token,
            vid,
            buildHeaders()
        )
    }
}
