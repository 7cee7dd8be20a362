/*
 * Sends an engine-off request through the climate repository and returns its Flow of ROResultAPI
 * maps.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.climate

import com.altadex.mymitsubishiconnect.ev.data.repository.climate.EvClimateRepository
import java.util.HashMap
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

class EngineOffROUseCase(private val repository: EvClimateRepository) {
    /**
     * The map defaults to null, so calling invoke() with no argument passes null to engineOff.
     */
    operator fun invoke(map: HashMap<String, Any> ?= null): Flow<ROResultAPI<HashMap<String, Any>>> = repository.engineOff(map)
}
