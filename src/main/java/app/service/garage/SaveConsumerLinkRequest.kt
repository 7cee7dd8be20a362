/*
 * Sends the consumer-link model as a PUT body, serialized through gson and reparsed into a
 * JSONObject, with no path placeholders. myQToken goes out as the Bearer provider access token
 * beside the OEM name header.
 */
package app.service.garage

import com.valrira.atsp.service.model.services.chamberlain.SaveConsumerLinkModel
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject

class SaveConsumerLinkRequest(private val saveConsumerLinkModel: SaveConsumerLinkModel, myQToken: String, private val token: String, private val oemName: String?) : BaseGarageRequest(
    myQToken, oemName) {

    override fun getCallName(): String {
        return "SaveConsumerLinkService"
    }

    override fun getRequest(): HttpBase {
        val linkModel = gson.toJson(saveConsumerLinkModel)
        val link = JSONObject(linkModel)
        return createRequestWithHeaders(
            HttpCall.Method.Put,
            null,
            token,
            link,
            buildHeaders()
        )
    }
}
