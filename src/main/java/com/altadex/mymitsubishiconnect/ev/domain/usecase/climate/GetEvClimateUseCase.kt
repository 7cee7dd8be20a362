/*
 * Fetches the EV climate model as a suspending call. The ResultAPI from getClimate comes back
 * unchanged, so callers handle success and failure themselves.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.climate

import com.altadex.mymitsubishiconnect.ev.data.repository.climate.EvClimateRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetEvClimateUseCase(private val climateRepository: EvClimateRepository) {

    suspend operator fun invoke(): ResultAPI<EvClimateModel> =
        climateRepository.getClimate()
}
