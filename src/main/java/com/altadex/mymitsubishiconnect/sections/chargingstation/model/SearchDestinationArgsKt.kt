/*
 * Turns a SearchDestinationArgs, either NewSchedule or ModifySchedule, into the argument object
 * for the next step: an around-location charging search, a charging-station selection, or a
 * location selection. Each function first branches on the schedule mode. NewSchedule always maps
 * to a destination with createNewSchedule true and passes its own isHideSendToCar through.
 * ModifySchedule branches again on its pointType and sets createNewSchedule false. The three
 * functions share no state and can be called in any order.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

import com.valrira.atsp.service.model.ev.charging.ChargingStation
import com.google.android.gms.maps.model.LatLng
import com.altadex.mymitsubishiconnect.extras.toValriraLatLng

/**
 * Builds the around-location search for either schedule mode. isCreateNewSchedule is true only for
 * NewSchedule. ModifySchedule keeps its own pointType and always hides send-to-car.
 */
fun SearchDestinationArgs.toFindAroundLocation(latLng: LatLng): SearchChargingStationArgs.FindAroundSelectedLocation {
    return when (this) {
        is SearchDestinationArgs.ModifySchedule -> {
            // The Google Maps LatLng is converted with toValriraLatLng before it is stored,
            // because the search args hold the service's own LatLng type.
            SearchChargingStationArgs.FindAroundSelectedLocation(
                selectedLocation = latLng.toValriraLatLng(),
                pointType = pointType,
                isCreateNewSchedule = false,
                isHideSendToCar = true
            )
        }

        is SearchDestinationArgs.NewSchedule -> {
            // The caller's point type is not consulted here: a new schedule is always searched as
            // PointType.Destination(1), while send-to-car visibility comes from the NewSchedule
            // args.
            SearchChargingStationArgs.FindAroundSelectedLocation(
                selectedLocation = latLng.toValriraLatLng(),
                pointType = PointType.Destination(1),
                isCreateNewSchedule = true,
                isHideSendToCar = isHideSendToCar
            )
        }
    }
}

/**
 * For ModifySchedule the station is wrapped according to pointType. ReplacePoint and StoppingPoint
 * both give SetAsStoppingPoint, since SelectChargingStationArgs has no replace variant, and the
 * pointType value itself is not carried into the result.
 */
fun SearchDestinationArgs.toSelectChargingStationArgs(chargingStation: ChargingStation): SelectChargingStationArgs {
    return when (this) {
        is SearchDestinationArgs.ModifySchedule -> {
            // This when is an expression with no else branch, so a new PointType subtype stops
            // compilation here until it is mapped.
            when (pointType) {
                is PointType.Destination ->
                    SelectChargingStationArgs.SetAsDestinationArgs(
                        chargingStation = chargingStation,
                        createNewSchedule = false,
                        hideSendToCar = true
                    )

                is PointType.ReplacePoint ->
                    SelectChargingStationArgs.SetAsStoppingPoint(chargingStation)

                is PointType.StoppingPoint ->
                    SelectChargingStationArgs.SetAsStoppingPoint(chargingStation)

                is PointType.VehicleLocation ->
                    SelectChargingStationArgs.SetAsVehicleLocation(chargingStation)
            }
        }

        is SearchDestinationArgs.NewSchedule -> {
            SelectChargingStationArgs.SetAsDestinationArgs(
                chargingStation = chargingStation,
                createNewSchedule = true,
                hideSendToCar = isHideSendToCar
            )

        }

    }
}

fun SearchDestinationArgs.toSelectLocationArgs(
    locationExtraData: SelectLocationExtraData
): SelectLocationArgs {
    return when (this) {
        is SearchDestinationArgs.ModifySchedule -> {
            // Unlike the charging-station mapping, replace and stopping points keep separate
            // variants here and carry the pointType. Kotlin smart-casts it to the subtype each
            // constructor requires.
            when (pointType) {
                is PointType.Destination -> {
                    SelectLocationArgs.SetAsDestinationArgs(
                        locationExtraData = locationExtraData,
                        createNewSchedule = false,
                        hideSendToCar = true
                    )
                }

                is PointType.ReplacePoint -> {
                    SelectLocationArgs.SetAsReplacePoint(
                        locationExtraData = locationExtraData,
                        pointType = pointType
                    )
                }

                is PointType.StoppingPoint -> {
                    SelectLocationArgs.SetAsStoppingPoint(
                        locationExtraData = locationExtraData,
                        pointType = pointType
                    )
                }

                is PointType.VehicleLocation -> {
                    SelectLocationArgs.SetAsVehicleLocation(locationExtraData)
                }
            }
        }

        is SearchDestinationArgs.NewSchedule -> {
            SelectLocationArgs.SetAsDestinationArgs(
                locationExtraData = locationExtraData,
                createNewSchedule = true,
                hideSendToCar = isHideSendToCar
            )

        }
    }
}
