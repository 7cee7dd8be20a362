/*
 * Writes a climate schedule model through updateClimateBEScheduleList and hands back its Flow of
 * ROResultAPI maps.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule

import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

class SetClimateBEScheduleListUseCase(private val evScheduleRepository: EvScheduleRepository) {
    /**
     * Because invoke is suspend, it must be called from a coroutine. A null model goes to the
     * repository as is.
     */
    suspend operator fun invoke(model: ClimateControlSchedulerModel?): Flow<ROResultAPI<HashMap<String, Any>>> =
        evScheduleRepository.updateClimateBEScheduleList(model)
}
