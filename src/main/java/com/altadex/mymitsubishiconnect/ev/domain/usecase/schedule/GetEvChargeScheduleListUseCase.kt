/*
 * Fetches the EV charge schedule list as a suspending call. The repository's ResultAPI of
 * ChargingControlSchedulerModel is returned as it is, errors included.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule

import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlSchedulerModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetEvChargeScheduleListUseCase(private val evScheduleRepository: EvScheduleRepository) {
    suspend operator fun invoke(): ResultAPI<ChargingControlSchedulerModel> =
        evScheduleRepository.getEvChargeScheduleList()
}
