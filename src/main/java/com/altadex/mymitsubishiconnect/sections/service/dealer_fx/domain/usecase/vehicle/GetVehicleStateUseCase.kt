package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.vehicle

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.VehicleRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Use case to get the vehicle state
 */
class GetVehicleStateUseCase(private val repository: VehicleRepository): UseCase<Void, ResultAPI<Boolean>>() {
    /**
     * Void cannot be instantiated, so callers pass null.
     */
    override suspend fun execute(params: Void?) = getVehicleState(params)
    suspend fun getVehicleState(nothing: Void?) = repository.getVehicle()
}
