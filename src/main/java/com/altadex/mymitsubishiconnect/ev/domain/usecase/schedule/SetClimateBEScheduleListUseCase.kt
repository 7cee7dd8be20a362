package com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule

import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import result.OperationResult

class SetClimateBEScheduleListUseCase(private val evScheduleRepository: EvScheduleRepository) {
    /**
     * A null model is forwarded to updateClimateBEScheduleList, and the repository decides what
     * null means.
     */
    suspend operator fun invoke(model: ClimateControlSchedulerModel?): OperationResult =
        evScheduleRepository.updateClimateBEScheduleList(model = model)
}
