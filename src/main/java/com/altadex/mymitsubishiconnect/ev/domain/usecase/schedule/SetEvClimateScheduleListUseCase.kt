package com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule

import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import result.OperationResult

class SetEvClimateScheduleListUseCase(private val evScheduleRepository: EvScheduleRepository) {
    /**
     * Suspends, and a null model reaches updateEvClimateScheduleList unchanged, as in the BE
     * setter.
     */
    suspend operator fun invoke(model: ClimateControlSchedulerModel?): OperationResult =
        evScheduleRepository.updateEvClimateScheduleList(model = model)
}
