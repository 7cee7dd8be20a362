/*
 * Provides the use-case layer for adding favourite or history destinations and for looking up a
 * place ID from coordinates. Each method forwards its arguments unchanged to the injected
 * SearchDestinationRepository and returns that repository's ResultAPI as it is.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter

import com.valrira.atsp.service.model.vehicle.AddDestinationRequest
import com.valrira.atsp.service.model.vehicle.AddDestinationResponse
import com.valrira.atsp.service.model.vehicle.GetGooglePlaceIDResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class AddDestinationUseCase constructor(private val searchDestinationRepository: SearchDestinationRepository) {

    suspend fun addFavoriteDestinations(addFavoriteDestinationRequest: AddDestinationRequest): ResultAPI<AddDestinationResponse> {
        return searchDestinationRepository.addFavoriteDestinations(addFavoriteDestinationRequest)
    }

    /**
     * Takes the same request type as the favourite variant. Only the repository method called is
     * different.
     */
    suspend fun addHistoryDestinations(addFavoriteDestinationRequest: AddDestinationRequest): ResultAPI<AddDestinationResponse> {
        return searchDestinationRepository.addHistoryDestinations(addFavoriteDestinationRequest)
    }

    /**
     * Coordinates are passed on as strings and are not parsed or validated at this layer.
     */
    suspend fun getGooglePlaceId(latitude: String,longitude:String): ResultAPI<GetGooglePlaceIDResponse> {
        return searchDestinationRepository.getGooglePlaceId(latitude,longitude)
    }
}
