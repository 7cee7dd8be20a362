package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.timeslots

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.TimeslotsRepository

class GetTimeslotsUseCase(private val timeslotsRepository: TimeslotsRepository){

    /**
     * Passes the three arguments straight through to the repository's getTimeslots, in the same order.
     */
    suspend fun getTimeslots(date: String,token: String,dealerId:String) = timeslotsRepository.getTimeslots(date,token,dealerId)
}
