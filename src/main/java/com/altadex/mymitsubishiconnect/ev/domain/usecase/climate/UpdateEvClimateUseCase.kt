package com.altadex.mymitsubishiconnect.ev.domain.usecase.climate

import com.valrira.atsp.service.model.property.ClimateProperty
import com.altadex.mymitsubishiconnect.ev.data.repository.climate.EvClimateRepository
import result.OperationResult

class UpdateEvClimateUseCase(private val repository: EvClimateRepository) {
    /**
     * s may be null and is forwarded untouched, alongside climateProperty, to updateClimate.
     */
    operator fun invoke(climateProperty: ClimateProperty, s: String?): OperationResult =
        repository.updateClimate(climateProperty, s)
}
