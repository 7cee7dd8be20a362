/*
 * Writes the EV climate schedule through updateEvClimateScheduleList and returns that method's
 * Flow of ROResultAPI maps unchanged.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule

import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

class SetEvClimateScheduleListUseCase(private val evScheduleRepository: EvScheduleRepository) {
    /**
     * Follows SetClimateBEScheduleListUseCase: invoke is suspend, and a nullable model is passed
     * on unchanged.
     */
    suspend operator fun invoke(model: ClimateControlSchedulerModel?): Flow<ROResultAPI<HashMap<String, Any>>> =
        evScheduleRepository.updateEvClimateScheduleList(model)
}
