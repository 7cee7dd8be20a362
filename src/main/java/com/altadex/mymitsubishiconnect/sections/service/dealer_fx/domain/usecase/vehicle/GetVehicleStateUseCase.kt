package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.vehicle

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.VehicleRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase

/**
 * Use case to get the vehicle state
 */
class GetVehicleStateUseCase(private val repository: VehicleRepository): UseCase() {
    /**
     * Void cannot be instantiated, so callers must pass null; any non-null argument throws
     * ClassCastException.
     */
    override suspend fun run(param: Any?) = getVehicleState(param as Void?)
    suspend fun getVehicleState(nothing: Void?) = repository.getVehicle()
}
