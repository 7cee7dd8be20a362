/*
 * Sealed, serializable argument variants for the charging-station search screen, each carrying
 * stations or a location to search around. The three list-carrying variants always report
 * isCreateNewSchedule as true. FindAroundSelectedLocation takes that value from its own
 * constructor and adds a PointType and an isHideSendToCar flag.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

import com.valrira.atsp.service.model.ev.charging.ChargingStation
import com.valrira.atsp.service.model.notification.LatLng
import java.io.Serializable

sealed class SearchChargingStationArgs(open val isCreateNewSchedule: Boolean): Serializable {
    data class ChargingStationsAvailableAroundVehicleLocation(
        val vehicleLatLng: LatLng,
        val chargingPoints: List<ChargingStation>,
    ) : SearchChargingStationArgs(true)

    data class ChargingStationsAvailable(
        val chargingPoints: List<ChargingStation>,
    ) : SearchChargingStationArgs(true)

    data class ChargingStationsAvailableAroundCurrentLocation(
        val currentLocation: LatLng,
        val chargingPoints: List<ChargingStation>,
    ) : SearchChargingStationArgs(true)

    data class FindAroundSelectedLocation(
        val selectedLocation: LatLng,
        val pointType: PointType,
        override val isCreateNewSchedule: Boolean,
        val isHideSendToCar: Boolean
    ) : SearchChargingStationArgs(isCreateNewSchedule)
}
