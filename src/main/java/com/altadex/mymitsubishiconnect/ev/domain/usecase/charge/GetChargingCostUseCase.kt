/*
 * Asks the charging simulation repository for a charging cost and returns its ResultAPI of
 * GetChargingCostResponse without changing it.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.charge

import com.altadex.mymitsubishiconnect.ev.data.model.payload.GetChargingCostPayload
import com.altadex.mymitsubishiconnect.ev.data.model.response.GetChargingCostResponse
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargingSimulationRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetChargingCostUseCase(private val repository: EvChargingSimulationRepository) {

    /**
     * The payload is nullable, and a null value goes to getChargingCost as is, with no check here.
     */
    suspend operator fun invoke(payload: GetChargingCostPayload?): ResultAPI<GetChargingCostResponse> =
        repository.getChargingCost(payload)
}
