/*
 * Sends a VIN request through the shared AtspService2 instance and, when its callback runs, asks
 * the view to fetch the vehicle's VHR properties after a delay.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.Vehicle
import vehicle.history.VinRequest

class StaledDataFetch(private val vehicle: Vehicle, private val view: VehicleStatusView) {
    fun fetch() {
        val atspService = AtspService2.sharedInstance()
        val vhrRequest = VinRequest(vehicle.vin())
        // The response is ignored, so the follow-up fetch runs whatever the reply holds.
        atspService.send(vhrRequest) { _ ->
            view.delayFetchVehicleVHRProperty(vehicle)
        }
    }
}
