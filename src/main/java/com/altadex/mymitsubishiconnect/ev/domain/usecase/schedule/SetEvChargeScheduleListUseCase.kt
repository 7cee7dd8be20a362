/*
 * Writes the EV charge schedule through updateEvChargeScheduleList and returns its Flow of
 * ROResultAPI maps.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule

import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlSchedulerModel
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

class SetEvChargeScheduleListUseCase(private val evScheduleRepository: EvScheduleRepository) {
    /**
     * Unlike the two climate schedule setters, this invoke is not suspend, and it takes a non-null
     * model.
     */
    operator fun invoke(data: ChargingControlSchedulerModel): Flow<ROResultAPI<HashMap<String, Any>>> =
        evScheduleRepository.updateEvChargeScheduleList(data)
}
