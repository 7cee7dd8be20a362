/*
 * Deletes one saved destination, from either the favourite list or the history list, by its ID.
 * The call is delegated to SearchDestinationRepository with no checks at this layer.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter

import com.valrira.atsp.service.model.vehicle.RemoveDestinationItemResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class RemoveDestinationUseCase constructor(private val searchDestinationRepository: SearchDestinationRepository) {

    suspend fun removeFavoriteDestination(favoriteDestinationId: String):ResultAPI<RemoveDestinationItemResponse> {
        return searchDestinationRepository.removeFavoriteDestination(favoriteDestinationId)
    }
    /**
     * Despite the parameter name, this ID is sent to the history removal, not the favourite one.
     */
    suspend fun removeHistoryDestination(favoriteDestinationId: String):ResultAPI<RemoveDestinationItemResponse> {
        return searchDestinationRepository.removeHistoryDestination(favoriteDestinationId)
    }


}
