/*
 * Closed set of serializable start modes for the waypoint screen. Each mode carries either a route
 * plan or a selected location.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import com.valrira.atsp.service.model.smartrouteplanner.RoutePlan
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectLocationExtraData

import java.io.Serializable

sealed class AddWaysPointArgs : Serializable{
    data class ReuseRoutePlan (val routePlan: RoutePlan) : AddWaysPointArgs()

    data class SetAsDestination (val selectedLocation: SelectLocationExtraData) : AddWaysPointArgs()

    data class UpdateRoutePlan (val routePlan: RoutePlan) : AddWaysPointArgs()

    /**
     * This is the only mode that allows a null location, and it keeps scheduledDate as a raw
     * string.
     */
    data class StartFromCalendar (val scheduledDate: String, val selectedLocation: SelectLocationExtraData?) : AddWaysPointArgs()

}
