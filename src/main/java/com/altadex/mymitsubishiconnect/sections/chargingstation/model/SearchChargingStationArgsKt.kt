/*
 * Maps a search-screen argument and the station the user picked to the matching
 * SelectChargingStationArgs variant.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

import com.valrira.atsp.service.model.ev.charging.ChargingStation

fun SearchChargingStationArgs.toSelectChargingStationArgs(
    chargingStation : ChargingStation
) : SelectChargingStationArgs {
    // Both whens are exhaustive expressions over sealed types, so a new subclass of
    // SearchChargingStationArgs or PointType must be handled here before the code compiles.
    return when(this) {
        is SearchChargingStationArgs.ChargingStationsAvailable ->
            SelectChargingStationArgs.SetAsDestinationArgs(chargingStation, isCreateNewSchedule, false)
        is SearchChargingStationArgs.ChargingStationsAvailableAroundCurrentLocation ->
            SelectChargingStationArgs.SetAsDestinationArgs(chargingStation, isCreateNewSchedule, false)
        is SearchChargingStationArgs.ChargingStationsAvailableAroundVehicleLocation ->
            SelectChargingStationArgs.SetAsDestinationArgs(chargingStation, isCreateNewSchedule, false)
        is SearchChargingStationArgs.FindAroundSelectedLocation ->
            if(isCreateNewSchedule) {
                // Only this branch forwards isHideSendToCar; the list variants pass false in that
                // position.
                SelectChargingStationArgs.SetAsDestinationArgs(chargingStation, true, isHideSendToCar)
            } else {
                // Example: isCreateNewSchedule false with pointType ReplacePoint(2) yields
                // SetAsStoppingPoint, the same as StoppingPoint. Only Destination stays a
                // destination, and its third argument is fixed to true.
                when(pointType) {
                    is PointType.Destination ->
                        SelectChargingStationArgs.SetAsDestinationArgs(chargingStation, false, true)
                    is PointType.ReplacePoint -> SelectChargingStationArgs.SetAsStoppingPoint(chargingStation)
                    is PointType.StoppingPoint -> SelectChargingStationArgs.SetAsStoppingPoint(chargingStation)
                    is PointType.VehicleLocation -> SelectChargingStationArgs.SetAsVehicleLocation(chargingStation)
                }
            }
    }
}
