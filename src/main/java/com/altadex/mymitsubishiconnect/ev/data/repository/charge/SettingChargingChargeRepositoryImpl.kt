/*
 * Passes a charging-cost request straight to the simulation data source and returns its result
 * unchanged, with no mapping, caching or error handling.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository.charge

import com.altadex.mymitsubishiconnect.ev.data.EvChargingSimulationDataSource
import com.altadex.mymitsubishiconnect.ev.data.model.payload.GetChargingCostPayload
import com.altadex.mymitsubishiconnect.ev.data.model.response.GetChargingCostResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class SettingChargingChargeRepositoryImpl(
    val dataSource: EvChargingSimulationDataSource
) : EvChargingSimulationRepository {
    /**
     * Errors reach the caller exactly as the data source reports them.
     */
    override suspend fun getChargingCost(payload: GetChargingCostPayload)
        : ResultAPI<GetChargingCostResponse> {
        return dataSource.getChargingCost(payload)
    }
}
