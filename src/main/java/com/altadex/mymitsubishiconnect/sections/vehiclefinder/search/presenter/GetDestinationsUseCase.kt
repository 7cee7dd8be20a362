/*
 * Reads the saved favourite and history destination lists through SearchDestinationRepository.
 * Both lists come back as the same GetVehicleLocationResponse type and take no arguments.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter

import com.valrira.atsp.service.model.vehicle.GetVehicleLocationResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Holds no state. Each call asks the repository again, so nothing is cached here.
 */
class GetDestinationsUseCase constructor(private val searchDestinationRepository: SearchDestinationRepository) {

    suspend fun getFavoriteDestinations(): ResultAPI<GetVehicleLocationResponse> {
        return searchDestinationRepository.getFavoriteDestinations()
    }

    suspend fun getHistoryDestinations(): ResultAPI<GetVehicleLocationResponse> {
        return searchDestinationRepository.getHistoryDestinations()
    }
}
