/*
 * Fetches a vehicle's services and suspends until the ATSP service answers. The request uses the
 * VIN, the user's account DN and the access token. Unlike fetchConfigurations, the whole response
 * map is converted, not one element of "values". A successful response is stamped with the fetch
 * time in epoch seconds and with the configurations key. A service error or a parse failure gives
 * null.
 */
package com.valrira.atsp.service.extras

import app.vehicle.calls.GetVehicleServices
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.model.Vehicle
import com.google.gson.Gson
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AEVehicleServices {

    @JvmStatic
    suspend fun fetchServices(vehicle: Vehicle): AEGetVehicleServicesResponse? {
        val vin = vehicle.vin()
        val accountDn = vehicle.user().accountDN()
        val accessToken = vehicle.user().accessToken()
        val request = GetVehicleServices(vin, accountDn, accessToken)
        // The key is computed before sending, so the callback can attach it without touching the
        // vehicle again.
        val key = AEModelConfigurationsManager.configurationsKey(vehicle)
        return suspendCoroutine { cont ->
            AtspService2.sharedInstance().send(request, object : ResponseHandler2 {
                override fun handleResponse(values: HashMap<String, Any>) {
                    if (values.containsKey("atsp_service_error")) {
                        cont.resume(null)
                    } else {
                        try {
                            val gson = Gson()
                            // The whole response map is converted through JSON, so all top-level
                            // entries reach the parser.
                            val response = gson.fromJson(gson.toJson(values), AEGetVehicleServicesResponse::class.java)
                            response.localLastFetchedOn = System.currentTimeMillis() / 1000
                            response.localConfigurationsKey = key
                            cont.resume(response)
                        } catch (e: java.lang.Exception) {
                            println(e)
                            cont.resume(null)
                        }
                    }
                }
            })
        }
    }
}
