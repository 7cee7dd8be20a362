package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.timeslots

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.TimeslotsRepository

class GetTimeslotsUseCase(private val timeslotsRepository: TimeslotsRepository){

    /**
     * Passes the three arguments straight through to getTimeslots2, in the same order.
     */
    suspend fun getTimeslots(appointmentDate: String,Language: String,dealerCode:String) = timeslotsRepository.getTimeslots2(appointmentDate,Language,dealerCode)
}
