package com.altadex.mymitsubishiconnect.sections.chargingstation.adapter

import app.vehicle.calls.AddDestination
import app.vehicle.calls.RemoveDestinationCall
import app.vehicle.calls.VehicleLocationCall
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.ev.charging.ChargingStation
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.AddDestinationRequest
import com.valrira.atsp.service.model.vehicle.Location
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData

/**
 * Vehicle and account DN are read on each use, so calls follow the currently selected vehicle
 * and the current user.
 */
object ChargingStationManager {
    private val cachedVehicle: Vehicle?
        get() = AppData.getInstance().selectedVehicle
    private val accountDn: String?
        get() {
            val account = AtspService2.sharedInstance().user()
            return account?.accountDN()
        }

    /**
     * Deletes a destination from the user's favorites.
     *
     * @param locationId The reference ID of the location to delete.
     * @param onComplete The callback invoked with success status, ID, and error.
     */
    fun deleteDestination(locationId: String, onComplete: (Boolean, String, Error?) -> Unit) {
        // A missing VIN or account DN is sent as an empty string. Here the request is still sent,
        // whereas fetchLocations returns early.
        val deleteRequest: RemoveDestinationCall =
            RemoveDestinationCall(cachedVehicle?.vin() ?: "", "favourite", accountDn ?: "", locationId)

        AtspService2.sharedInstance().send(deleteRequest) { data ->
            ChargingStationManager.handleFavouriteResponse(onComplete, data)
        }
    }

    /**
     * Adds a destination to the user's favorites.
     *
     * @param payload    The request object containing location details.
     * @param onComplete The callback invoked with success status, new ID, and error.
     */
    fun addDestination(payload: AddDestinationRequest, onComplete: (Boolean, String, Error?) -> Unit) {
        val addRequest: AddDestination = AddDestination(cachedVehicle?.vin() ?: "", "favourite", accountDn ?: "", payload)

        AtspService2.sharedInstance().send(addRequest) { data ->
            ChargingStationManager.handleDestinationResponse(onComplete, data)
        }
    }

    /**
     * Fetches the list of favorite charging locations for the current vehicle.
     *
     * @param onComplete The callback invoked with the result list or null.
     */
    fun fetchLocations(onComplete: (List<Location>?) -> Unit) {
        // With no vehicle or account, no request is made and onComplete receives null straight
        // away, on the caller's thread.
        val vehicle = cachedVehicle
        val dn = accountDn
        if (vehicle == null || dn == null) {
            onComplete.invoke(null)
            return
        }

        val locationsRequest: VehicleLocationCall = VehicleLocationCall(vehicle.vin(), "favourite", dn)
        AtspService2.sharedInstance().send(locationsRequest) { data -> handleLocationListResponse(onComplete, data) }
    }

    /**
     * Helper to determine the correct icon resource based on station status and type.
     *
     * @return The drawable resource ID.
     */
    fun ChargingStation.getStationIconRes(): Int {
        // Closed takes precedence over availability, a free spot is checked before missing spot
        // information, and anything else counts as occupied. Standard chargers use the dc icons;
        // all others use the cc icons.
        var iconRes: Int
        if (isStandardCharger()) {
            if (!isChargingStationOpenNow()) {
                iconRes = R.drawable.ic_stat_dc_disabled
            } else if (isAvailableSpot()) {
                iconRes = R.drawable.ic_stat_dc_available
            } else if (isNoAvailableSpotInformation()) {
                iconRes = R.drawable.ic_stat_dc_absent
            } else {
                iconRes = R.drawable.ic_stat_dc_occupied
            }
        } else {
            if (!isChargingStationOpenNow()) {
                iconRes = R.drawable.ic_stat_cc_disabled
            } else if (isAvailableSpot()) {
                iconRes = R.drawable.ic_stat_cc_available
            } else if (isNoAvailableSpotInformation()) {
                iconRes = R.drawable.ic_stat_cc_absent
            } else {
                iconRes = R.drawable.ic_stat_cc_occupied
            }
        }

        return iconRes
    }

    /**
     * Handles the response for add destination.
     *
     * @param onComplete The completion handler.
     * @param data       The response data from the network layer.
     */
    private fun handleDestinationResponse(onComplete: (Boolean, String, Error?) -> Unit, data: HashMap<String?, Any>) {
        // A service error wins over any other keys. Its value is passed on as the Error and may be
        // null.
        if (data.containsKey("atsp_service_error")) {
            onComplete.invoke(false, "", data.get("atsp_service_error") as Error?)
        } else {
            // A missing or non-String status or locationId throws here. That case is reported as a
            // failure with an empty Error.
            try {
                val status = data.get("status") as String
                // locationId is read before status is checked, so a success response without a
                // String locationId is still reported as a failure.
                val locationId = data.get("locationId") as String
                if (status.equals("success", ignoreCase = true)) {
                    onComplete.invoke(true, locationId, null)
                } else {
                    onComplete.invoke(false, "", Error("", ""))
                }
            } catch (e: Exception) {
                onComplete.invoke(false, "", Error("", ""))
            }
        }
    }

    /**
     * Handles the response for delete destination.
     *
     * @param onComplete The completion handler.
     * @param data       The response data from the network layer.
     */
    private fun handleFavouriteResponse(onComplete: (Boolean, String, Error?) -> Unit, data: HashMap<String?, Any>) {
        // Follows the same rules as handleDestinationResponse: a service error first, then status
        // and locationId must both be Strings.
        if (data.containsKey("atsp_service_error")) {
            onComplete.invoke(false, "", data.get("atsp_service_error") as Error?)
        } else {
            try {
                val status = data.get("status") as String
                val locationId = data.get("locationId") as String
                if (status.equals("success", ignoreCase = true)) {
                    onComplete.invoke(true, locationId, null)
                } else {
                    onComplete.invoke(false, "", Error("", ""))
                }
            } catch (e: Exception) {
                onComplete.invoke(false, "", Error("", ""))
            }
        }
    }

    /**
     * Handles the response for fetching location lists.
     *
     * @param onComplete The completion handler.
     * @param data       The response data from the network layer.
     */
    private fun handleLocationListResponse(onComplete: (List<Location>?) -> Unit, data: HashMap<String?, Any>) {
        // Service errors, a missing list and a bad payload all reach the caller as null. An empty
        // list is passed on as an empty list.
        if (data.containsKey("atsp_service_error")) {
            onComplete.invoke(null)
        } else {
            try {
                // Only the list type is checked by this cast, not its elements. A wrong element
                // type surfaces later, where the elements are read.
                val list = data.get("locationList") as List<Location>?
                if (list != null) {
                    onComplete.invoke(list)
                } else {
                    onComplete.invoke(null)
                }
            } catch (e: Exception) {
                onComplete.invoke(null)
            }
        }
    }
}
