/*
 * Requests waypoint details for a route by passing a GetWaypointDetailRequest through to
 * SearchDestinationRepository. The repository's ResultAPI is returned unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter

import com.valrira.atsp.service.model.vehicle.GetWaypointDetailRequest
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetRouteDetailUseCase constructor(private val searchDestinationRepository: SearchDestinationRepository) {

    suspend fun getWaypoints(request:GetWaypointDetailRequest): ResultAPI<GetWaypointDetailResponse> {
        return searchDestinationRepository.getWaypoints(request)
    }
}
