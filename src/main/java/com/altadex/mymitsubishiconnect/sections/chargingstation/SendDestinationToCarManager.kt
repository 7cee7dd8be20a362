/*
 * Sends a list of destination locations to the selected vehicle through AtspService. The locations
 * are wrapped in a request carrying the vehicle's VIN and the user's access token. The service's
 * response map is then reduced to a success flag and an optional Error for the caller's callback.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation

import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.LocationSendToCar
import com.valrira.atsp.service.model.vehicle.Locations
import com.valrira.atsp.service.model.vehicle.SendDestinationToCar
import com.valrira.atsp.service.model.vehicle.SendDestinationToCarRequest
import com.altadex.mymitsubishiconnect.extras.AppData

object SendDestinationToCarManager {
    /**
     * Read on each use, so the currently selected vehicle and access
     * token are picked up here.
     */
    private val vehicle get() = AppData.getInstance().selectedVehicle
    /**
     * The token is read again on each access, like vehicle, so each send uses the current user's
     * token.
     */
    private val token get() = AtspService.sharedInstance().user().accessToken()

    fun sendToCar(locationList: List<LocationSendToCar>, onComplete: (Boolean, Error?) -> Unit) {
        val locations = Locations(locationList)
        // The remaining request fields keep their default values
        val sendToCarRequest = SendDestinationToCarRequest(locations, vin = vehicle.vin())
        val sendToCar = SendDestinationToCar(sendToCarRequest, token)
        AtspService.sharedInstance().send(sendToCar) { data: HashMap<String, Any?> -> handleResponse(onComplete, data) }
    }

    private fun handleResponse(onComplete: (Boolean, Error?) -> Unit, data: HashMap<String, Any?>) {
        // A service error entry wins over any status. The cast allows null, so the callback can
        // get false with a null Error.
        if (data.containsKey("atsp_service_error")) {
            val error = data.get("atsp_service_error") as Error?
            onComplete(false, error)
        } else {
            try {
                // A missing or non-Boolean "status" throws here and is handled by the catch below.
                if (data.get("status") as Boolean) {
                    onComplete(true, null)
                } else {
                    onComplete(false, null)
                }
            } catch (e: java.lang.Exception) {
                // Malformed responses give false with a non-null Error. A plain false status gives
                // false with null, so callers can tell the two apart.
                val error = Error("", "")
                onComplete(false, error)
            }
        }
    }
}
