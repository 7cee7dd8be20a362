/*
 * Sends climate settings to the climate repository through updateClimate and returns its Flow of
 * ROResultAPI maps.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.climate

import com.valrira.atsp.service.model.property.ClimateProperty
import com.altadex.mymitsubishiconnect.ev.data.repository.climate.EvClimateRepository
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

class UpdateEvClimateUseCase(private val repository: EvClimateRepository) {
    /**
     * The ClimateProperty must be non-null. The nullable s is passed on unchanged.
     */
    operator fun invoke(climateProperty: ClimateProperty, s: String?): Flow<ROResultAPI<HashMap<String, Any>>> =
        repository.updateClimate(climateProperty, s)
}
