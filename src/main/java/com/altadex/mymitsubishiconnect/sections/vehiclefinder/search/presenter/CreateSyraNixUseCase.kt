/*
 * Wraps create, read, remove and update of a SyraNix schedule in suspend calls. Each call passes
 * straight through to SearchDestinationRepository, so any success or error comes from the
 * repository in its ResultAPI form. Create returns a CreateSyraNixResponse. Remove and update
 * share UpdateOrRemoveSyraNixResponse.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter

import com.valrira.atsp.service.model.vehicle.CreateSyraNixRequest
import com.valrira.atsp.service.model.vehicle.CreateSyraNixResponse
import com.valrira.atsp.service.model.vehicle.GetSyraNixDetailResponse
import com.valrira.atsp.service.model.vehicle.UpdateOrRemoveSyraNixResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class CreateSyraNixUseCase constructor(private val searchDestinationRepository: SearchDestinationRepository) {

    suspend fun createSyraNix(req: CreateSyraNixRequest):ResultAPI<CreateSyraNixResponse> {
        return searchDestinationRepository.createSyraNix(req)
    }
    /**
     * scheduleId is passed through without checks, so an empty or unknown ID reaches the
     * repository as it is.
     */
    suspend fun getSyraNixDetail(scheduleId: String):ResultAPI<GetSyraNixDetailResponse> {
        return searchDestinationRepository.getSyraNixDetail(scheduleId)
    }

    suspend fun removeSyraNix(scheduleId: String):ResultAPI<UpdateOrRemoveSyraNixResponse> {
        return searchDestinationRepository.removeSyraNix(scheduleId)
    }
    /**
     * Update reuses CreateSyraNixRequest as its body. The separate scheduleId identifies which
     * existing route it applies to.
     */
    suspend fun updateSyraNix(req: CreateSyraNixRequest,scheduleId:String):ResultAPI<UpdateOrRemoveSyraNixResponse> {
        // The arguments are passed in the same order, request first and then scheduleId.
        return searchDestinationRepository.updateSyraNix(req,scheduleId)
    }
}
