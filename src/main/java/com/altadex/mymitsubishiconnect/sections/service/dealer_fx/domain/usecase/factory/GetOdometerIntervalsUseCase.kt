/*
 * Returns odometer service intervals by delegating to
 * FactoryServicesRepository.getFactoryServices, the same repository that GetFactoryServicesUseCase
 * uses.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.factory

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceIntervalModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.FactoryServicesRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetOdometerIntervalsUseCase(
        private val factoryServicesRepository: FactoryServicesRepository
) {
    suspend fun getOdometerIntervals(parameters: ServiceParams?) : ResultAPI<List<DealerServiceIntervalModel>> {
       // This class performs no null check, so a null parameters value is forwarded unchanged and
       // its handling is left to the repository.
       return  factoryServicesRepository.getFactoryServices(parameters)
    }
}
