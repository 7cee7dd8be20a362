/*
 * Fetches the climate schedule list through getClimateBEScheduleList as a suspending call. The
 * ResultAPI of ClimateControlSchedulerModel comes back without any mapping.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule

import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetClimateBEScheduleListUseCase(private val evScheduleRepository: EvScheduleRepository) {
    suspend operator fun invoke(): ResultAPI<ClimateControlSchedulerModel> =
        evScheduleRepository.getClimateBEScheduleList()
}
