/*
 * Builds an authenticated GET request for one vehicle's subscriptions and turns the JSON reply
 * into Subscription models. getRequest fills the VIN placeholder of the URL template and hands the
 * token to createRequest. processJson then walks the subscriptions array and returns the models in
 * a map under the key subscriptions.
 */
package app.subscription

import com.valrira.atsp.service.model.Subscription
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException
import com.valrira.comms.protocol.http.HttpBase
import com.valrira.comms.protocol.http.HttpCall
import org.json.JSONObject
import java.util.Date

/**
 * Implementation of the JSONCall to retrieve the subscriptions of the vehicle with the given VIN
 */
internal class GetSubscriptionsCall(private val token: String,
                           private val vin: String) : HttpCall() {

  override fun getCallName(): String = "GetSubscriptionsInfo"

  override fun getRequest(): HttpBase {
    // The key is the literal placeholder text ${vin}; the dollar sign is escaped so Kotlin does
    // not interpolate it.
    val vehicleUrlMap = mapOf("\${vin}" to this.vin)
    return createRequest(
      HttpCall.Method.Get,
      vehicleUrlMap,
      this.token,
      null)
  }

  override fun processJson(json: JSONObject): HashMap<Any, Any> {
    val payload = hashMapOf<Any, Any>()
    val subscriptions = mutableListOf<Subscription>()
    // A reply without the array fails the whole call, while an empty array yields an empty list
    // under subscriptions.
    if (!json.has("subscriptions")) {
        throw CallErrorMissingPropertyException("subscriptions")
    }
    val targetArray = json.getJSONArray("subscriptions")
    for (i in 0 until targetArray.length()) {
        // Entries whose package is absent or JSON null are skipped, so the returned list can be
        // shorter than the array.
        if (!(targetArray.get(i) as JSONObject).isNull("package")) {
            val innerObject = (targetArray.get(i) as JSONObject).getJSONObject("package")
            val subscriptionObject = targetArray.get(i) as JSONObject
            val subscriptionModel =
                Subscription( vin, innerObject.optString("sku"))
            subscriptionModel.status = subscriptionObject.optString("status")
            subscriptionModel.isTrailExpired = subscriptionObject.optBoolean("isTrailExpired")
            // optLong returns 0 for a missing date, which gives Date(0), the epoch, rather than
            // null; the same holds for the two dates below.
            subscriptionModel.startDate = Date(subscriptionObject.optLong("startDate"))
            subscriptionModel.expiryDate = Date(subscriptionObject.optLong("expiryDate"))
            subscriptionModel.purchaseScheduledOn = Date(subscriptionObject.optLong("purchaseScheduledOn"))
            subscriptionModel.name = innerObject.optString("name")
            subscriptionModel.category = innerObject.optString("category")
            subscriptionModel.type = innerObject.optString("type")
            subscriptionModel.purchaseChannel = subscriptionObject.optString("purchaseChannel")
            subscriptions.add(subscriptionModel) }
    }
    payload["subscriptions"] = subscriptions
    return payload
  }
}
