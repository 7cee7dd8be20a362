package com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule

import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlSchedulerModel
import result.OperationResult

class SetEvChargeScheduleListUseCase(private val evScheduleRepository: EvScheduleRepository) {
    /**
     * Takes a non-null model and is not suspend, unlike the two climate schedule setters.
     */
    operator fun invoke(data: ChargingControlSchedulerModel): OperationResult =
        evScheduleRepository.updateEvChargeScheduleList(data)
}
