/*
 * Fetches a model's configurations from the ATSP service, turning its callback-based send into a
 * suspend function. The request is built from the vehicle's model, model year, destination country
 * and the user's access token. The result is null on a service error, a missing "values" entry or
 * any parse failure. Otherwise it is the first element of that list, converted to
 * AEModelConfigurationsResponse.
 */
package com.valrira.atsp.service.extras

import app.vehicle.calls.GetModelConfigurations
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.model.Vehicle
import com.google.gson.Gson
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AEVehicleAndConfigurations {

    @JvmStatic
    suspend fun fetchConfigurations(vehicle: Vehicle): AEModelConfigurationsResponse? {
        val model = vehicle.model()
        val year = vehicle.modelYear()
        val country = vehicle.destinationCountryCode
        val accessToken = vehicle.user().accessToken()
        val request = GetModelConfigurations(model, year, country, accessToken)
        // Each branch of the handler calls resume exactly once, because the coroutine stays
        // suspended until then.
        return suspendCoroutine { cont ->
            AtspService2.sharedInstance().send(request, object : ResponseHandler2 {
                override fun handleResponse(values: HashMap<String, Any>) {
                    if (values.containsKey("atsp_service_error")) {
                        cont.resume(null)
                    } else {
                        if (values["values"] != null) {
                            try {
                                val gson = Gson()
                                // The untyped element is written back to JSON and parsed into the
                                // typed class. An empty list throws here, and the catch below
                                // handles it.
                                val response = gson.fromJson(gson.toJson((values["values"] as List<*>)[0]), AEModelConfigurationsResponse::class.java)
                                response.localLastFetchedOn = System.currentTimeMillis() / 1000
                                // The model is taken from the vehicle, so the cache key built in
                                // getCacheTime uses the vehicle's model.
                                response.model = vehicle.model()
                                cont.resume(response)
                            } catch (e: java.lang.Exception) {
                                Utility.log("Fetch Configurations " + e.message)
                                cont.resume(null)
                            }
                        } else {
                            cont.resume(null)
                        }
                    }
                }
            })
        }
    }
}
