/*
 * Fetches the EV climate schedule list as a suspending call. It has the same result type as
 * GetClimateBEScheduleListUseCase but reads through getEvClimateScheduleList.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule

import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetEvClimateScheduleListUseCase(private val evScheduleRepository: EvScheduleRepository) {
    suspend operator fun invoke(): ResultAPI<ClimateControlSchedulerModel> =
        evScheduleRepository.getEvClimateScheduleList()
}
